/*
 * Checks the delivery home: it shows the order board, and each menu entry opens its screen in the
 * expected container or activity. It also checks that a push-notification intent clears the opened
 * screen, that a disabled menu stays hidden, that the board keeps its orders across recreation,
 * and that RestaurantInfo3's order-kind flags survive a Parcel. setUp signs in as the backend's
 * store owner before each test, so AppPreferences holds that store's restId.
 */
package com.jalriza.shabrest;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.activity.PromoCodeActivity;
import com.jalriza.shabrest.activity.SettingsActivity;
import com.jalriza.shabrest.model.response.RestaurantInfo3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.fragments.AdminListFragment;
import app.ui.fragments.DeliveredOrderFragment;
import app.ui.fragments.DeliveryHomeFragment;
import app.ui.fragments.DeliverySettingsFragment;
import app.ui.fragments.MenuMajorFragment;
import app.ui.fragments.StoreFeesFragment;
import app.util.AppPreferences;
import stubs.server.BackendServer;
import stubs.server.DeliveryHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The delivery home hosts the order board and opens the store's other screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeDeliveryTest {

    @Before
    public void setUp() throws Exception {
        // Called before resetAppState and signIn, as in FeesTest's setUp, with its result unused.
        TestBackend.url();
        TestBackend.resetAppState();
        LoginActivity login = TestBackend.signIn(BackendServer.STORE_OWNER_EMAIL, BackendServer.STORE_OWNER_PASSWORD);
    }

    /**
     * Returns whatever fragment sits in that container, or null if it is empty.
     */
    private static Fragment shown(HomeDeliveryActivityNew home, int container) {
        return home.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Asserts that the menu is visible before tapping, so a menu that fails to open fails here
     * rather than at the tap.
     */
    private static void fromMenu(HomeDeliveryActivityNew home, int entry) {
        home.openMenu();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_delivery_menu).getVisibility());
        tap(home.findViewById(entry));
    }

    @Test
    public void homeHostsTheBoardAndItsMenuOpensTheStoresScreens() {
        HomeDeliveryActivityNew home = Robolectric.buildActivity(HomeDeliveryActivityNew.class).setup().get();
        assertTrue(shown(home, R.id.home_delivery_container) instanceof DeliveryHomeFragment);

        // Parallel arrays: index i pairs a menu button with the fragment expected in
        // fragmentContainer. Each screen is popped before the next entry is tried.
        int[] entries = {R.id.home_btnDeliverySettings, R.id.home_btnOrderHistory, R.id.home_btnMenus, R.id.home_btnStaff};
        Class<?>[] screens = {DeliverySettingsFragment.class, DeliveredOrderFragment.class, MenuMajorFragment.class, AdminListFragment.class};
        for (int i = 0; i < entries.length; i++) {
            fromMenu(home, entries[i]);
            assertTrue(screens[i].isInstance(shown(home, R.id.fragmentContainer)));
            home.getSupportFragmentManager().popBackStackImmediate();
        }
        // Fees open in activity_tableContainer instead, and promo codes start an activity rather
        // than a fragment.
        fromMenu(home, R.id.home_btnFees);
        assertTrue(shown(home, R.id.activity_tableContainer) instanceof StoreFeesFragment);
        fromMenu(home, R.id.home_btnPromoCodes);
        assertEquals(PromoCodeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The settings icon starts SettingsActivity with BUNDLE_KEY_LAUNCH_REST_SETTING set to
        // true.
        home.openSetIcon();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("BUNDLE_KEY_LAUNCH_REST_SETTING", false));
    }

    @Test
    public void aPushTapBringsTheBoardBackAndStaffWithoutTheMenuCannotOpenIt() {
        ActivityController<HomeDeliveryActivityNew> controller = Robolectric.buildActivity(HomeDeliveryActivityNew.class).setup();
        HomeDeliveryActivityNew home = controller.get();
        home.openDeliverySettings();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Delivery settings are open in fragmentContainer when an intent flagged as from a push
        // arrives. Afterwards the container must be empty.
        controller.newIntent(new Intent(home, HomeDeliveryActivityNew.class).putExtra("BUNDLE_IS_FROM_PUSH_NOTIFICATION", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shown(home, R.id.fragmentContainer));

        // After disableMenu, openMenu leaves the menu GONE.
        home.disableMenu();
        home.openMenu();
        assertEquals(View.GONE, home.findViewById(R.id.home_delivery_menu).getVisibility());
    }

    @Test
    public void theOrderBoardKeepsItsOrdersAndReportsNewOnesAfterTheScreenIsRecreated() throws Exception {
        String restId = AppPreferences.getInstance().getRestId();
        // Clears the store so that only the orders placed here are on the board.
        DeliveryHandlers.clearStore(restId);
        String cooking = DeliveryHandlers.customerPlacesOrder(restId, "order", "shab-Omar", "Omar", 10,
                "555-0100", "1 Main St", 2.0, 10.0, "Pizza", 12.0);
        // Another device moves Omar's order to Preparing, and the test waits until his name shows.
        DeliveryHandlers.otherDeviceSetsStatus(restId, cooking, "Preparing");
        ActivityController<HomeDeliveryActivityNew> controller = Robolectric.buildActivity(HomeDeliveryActivityNew.class).setup();
        waitUntil(() -> shows(controller.get().getWindow().getDecorView(), "Omar"));

        // a new order arrives while the screen turns
        DeliveryHandlers.customerPlacesOrder(restId, "order", "shab-Nina", "Nina", 10,
                "555-0100", "1 Main St", 2.0, 10.0, "Soup", 6.0);
        // Nina's order is placed before the recreate. Afterwards the order count reads 1, the
        // flipper shows child 2, and Omar is still visible.
        controller.recreate();
        HomeDeliveryActivityNew home = controller.get();
        waitUntil(() -> "1".contentEquals(((TextView) home.findViewById(R.id.fragment_table_details_tvOrderCount)).getText()));
        assertEquals(2, ((ViewFlipper) home.findViewById(R.id.fragment_table_details_vfTable)).getDisplayedChild());
        assertTrue(shows(home.getWindow().getDecorView(), "Omar"));
    }

    private static boolean shows(View view, String text) {
        // Unlike FeesTest's text search, this one needs every view on the path to be visible.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void theStoreProfileKeepsItsOrderKindsInAParcel() {
        RestaurantInfo3 profile = new RestaurantInfo3();
        profile.setDelivery(false);
        profile.setPickup(true);
        profile.setDriveThru(true);
        Parcel parcel = Parcel.obtain();
        profile.writeToParcel(parcel, 0);
        // Each read needs the position rewound to 0. The same bytes are read once through CREATOR
        // and once through readFromParcel into a fresh instance, and both copies must keep all
        // three flags.
        parcel.setDataPosition(0);
        RestaurantInfo3 copy = RestaurantInfo3.CREATOR.createFromParcel(parcel);
        parcel.setDataPosition(0);
        RestaurantInfo3 reread = new RestaurantInfo3();
        reread.readFromParcel(parcel);
        parcel.recycle();
        for (RestaurantInfo3 read : new RestaurantInfo3[]{copy, reread}) {
            assertFalse(read.isDelivery());
            assertTrue(read.isPickup());
            assertTrue(read.isDriveThru());
        }
    }
}
