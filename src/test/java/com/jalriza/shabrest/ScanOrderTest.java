/*
 * Drives the ways a driver takes an order for delivery, under Robolectric against a stub backend.
 * The order's QR bitmap is fed to the fake camera one frame at a time, a PNG is served through a
 * content URI registered for the gallery path, or the phone number is typed. Each test then checks
 * the order's status and its driver in the stub store. Sign-in goes through the real
 * LoginActivity, and two driver accounts are seeded only on the first logIn while a static flag is
 * false. Two scanner modes, chosen by boolean intent extras, link a customer as the collection or
 * add a scanned store as a branch.
 */
package com.jalriza.shabrest;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.activity.PhoneNumberActivity;
import com.jalriza.shabrest.activity.ScanOrderQRCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import app.qrcode.QrCodeUtils;
import app.ui.fragments.DeliveryHomeFragment;
import app.util.AppPreferences;
import camera.CameraSource;
import stubs.server.BackendServer;
import stubs.server.BranchHandlers;
import stubs.server.DeliveryHandlers;
import stubs.server.ScanHandlers;
import stubs.server.StaffHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A driver takes an order for the road by scanning the order's QR code (camera or a gallery
 * picture) or by typing the customer's phone number, as the delivery page's FABs open the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanOrderTest {

    /**
     * The order's customer number with its country code. The phone-number test types only the
     * digits after the +1- prefix, and the unknown-number test expects the server message to show
     * the typed digits with +1- in front.
     */
    private static final String CUSTOMER_PHONE = "+1-5557000";
    private static final String DRIVER = "Dan Driver";
    /**
     * Both drivers share this password and are seeded as waiters under the seed store's place id.
     * driverOf returns the name together with this phone, without the +1 code.
     */
    private static final String DRIVER_PHONE = "5550300";
    private static final String DRIVER_PASSWORD = "drive1234";
    private static final String OTHER_DRIVER = "Dora Driver";
    private static final String OTHER_DRIVER_PHONE = "5550301";
    /**
     * Static, so it stays true between tests of this class in the same class loader, and seedStaff
     * runs only on the first logIn.
     */
    private static boolean driverSeeded;

    /**
     * Read from the saved preferences right after sign-in. Every order, branch and scan call to
     * the stub server is scoped by it.
     */
    private String restId;

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the scanner and gallery paths find these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The driver signs in on the staff page of the login screen; the owner on the owner page. */
    private void signIn(boolean driver) throws Exception {
        // A null phone selects the owner's login page.
        logIn(driver ? DRIVER_PHONE : null);
        restId = AppPreferences.getInstance().getRestId();
        // The server outlives a test: each starts with no orders, branches or collection.
        DeliveryHandlers.clearStore(restId);
        // Clearing runs only after login because restId comes from the account that login saves.
        BranchHandlers.clearBranches(restId);
    }

    /** Logs in as the driver with this phone number, or as the owner when it is null. */
    private static void logIn(String driverPhone) throws Exception {
        // The first logIn seeds both drivers; later calls skip seeding because the flag is set.
        if (!driverSeeded) {
            StaffHandlers.seedStaff(BranchHandlers.placeId("Seed Store"), "waiter", DRIVER, "+1", DRIVER_PHONE, DRIVER_PASSWORD);
            StaffHandlers.seedStaff(BranchHandlers.placeId("Seed Store"), "waiter", OTHER_DRIVER, "+1", OTHER_DRIVER_PHONE, DRIVER_PASSWORD);
            driverSeeded = true;
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Discards any activity the login screen started while it was being created, so the wait
        // below sees only what the Next tap launches.
        shadowOf(login).clearNextStartedActivities();
        // The startup page's login link is tapped first. The staff or owner button then chooses
        // which fields the login page shows, phone or email.
        tap(login.findViewById(R.id.fragment_startup_tvLogin));
        if (driverPhone != null) {
            tap(login.findViewById(R.id.fragment_startup_btnStaffLogin));
            ((EditText) login.findViewById(R.id.fragment_login_etPhone)).setText(driverPhone);
            ((EditText) login.findViewById(R.id.fragment_login_etPassword)).setText(DRIVER_PASSWORD);
        } else {
            tap(login.findViewById(R.id.fragment_startup_btnOwnerLogin));
            ((EditText) login.findViewById(R.id.fragment_login_etEmail)).setText(BackendServer.STORE_OWNER_EMAIL);
            ((EditText) login.findViewById(R.id.fragment_login_etPassword)).setText(BackendServer.STORE_OWNER_PASSWORD);
        }
        tap(login.findViewById(R.id.fragment_login_btnNext));
        // Sign-in counts as done once the login activity has started another activity; the started
        // intent itself is not checked.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @After
    public void tearDown() {
        // Clears the static frame so that a picture left by a test that failed mid-scan is not
        // seen by the next test's camera.
        CameraSource.supplyFrame(null);
    }

    /** A customer's order that the store has accepted (Preparing). */
    private String preparingOrder(String customer, String phone) {
        // Places the order as a customer would, then has another device mark it Preparing. The
        // scanner refuses orders that have not been accepted yet, as the not-accepted test shows.
        String id = DeliveryHandlers.customerPlacesOrder(restId, "order", "5f00000000000000000000aa", customer,
                0, phone, "1 Main St", 2.0, 0.0, "Pizza", 12.0);
        DeliveryHandlers.otherDeviceSetsStatus(restId, id, "Preparing");
        return id;
    }

    private static ScanOrderQRCodeActivity openScanner() {
        return openScanner(null);
    }

    /** As the order pages' FAB (no mode), CollectionFragment (link store) or BranchAdminsFragment (link branches) opens it. */
    private static ScanOrderQRCodeActivity openScanner(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanOrderQRCodeActivity.class);
        // Each mode is a boolean extra keyed by the mode name. With no extra, the plain order
        // scanner opens, as the order pages' FAB opens it.
        if (mode != null) intent.putExtra(mode, true);
        // setup() takes the activity through create, start, resume and visible, so the screen is
        // live before any frame is supplied.
        return Robolectric.buildActivity(ScanOrderQRCodeActivity.class, intent).setup().get();
    }

    /** The camera sees the picture for one frame. */
    private static void showToCamera(Bitmap picture) {
        // idleFor advances the paused main looper by 300 ms and runs what falls due while the
        // frame is present. Removing the frame afterwards means each call delivers exactly one
        // picture.
        CameraSource.supplyFrame(picture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        CameraSource.supplyFrame(null);
    }

    private static String shownMessage() {
        // Returns the message of the first AlertDialog still showing, or null. Dismissed dialogs
        // and dialogs without a message are skipped, so waiting for a non-null result detects a
        // new message only once older dialogs have been dismissed or reset.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                CharSequence m = shadowOf((AlertDialog) d).getMessage();
                if (m != null) return m.toString();
            }
        }
        return null;
    }

    private String orderStatus(String id) {
        // Reads the status from the stub server's copy of the order, not from the app's screen.
        return DeliveryHandlers.order(restId, id).get("orderStatus").getAsString();
    }

    @Test
    public void scanningTheOrderQrPutsItOnItsWayWithTheDriver() throws Exception {
        signIn(true);
        String id = preparingOrder("Nina", CUSTOMER_PHONE);
        ScanOrderQRCodeActivity scanner = openScanner();

        // The bitmap holds the code the stub server issues for this order, and the scan reaches
        // the server as the signed-in driver.
        showToCamera(QrCodeUtils.encodeQrBitmap(ScanHandlers.orderCode(restId, id)));
        waitUntil(() -> shownMessage() != null);

        assertEquals("Order #" + DeliveryHandlers.order(restId, id).get("orderNumber").getAsInt()
                + " is on its way with " + DRIVER, shownMessage());
        // In Its Way is the exact status string the server stores once a driver takes the order.
        assertEquals("In Its Way", orderStatus(id));
        // The order records the scanning driver's name and phone.
        assertArrayEquals(new String[]{DRIVER, DRIVER_PHONE},
                ScanHandlers.driverOf(id));

        // Back to the order list, which reloads on RESULT_OK.
        tap(scanner.findViewById(R.id.fabBack));
        // RESULT_OK is what the order list reacts to by reloading.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void eachDriversScanFabTakesAnOrderAndTheirListShowsOnlyTheirs() throws Exception {
        signIn(true);
        String nina = preparingOrder("Nina", CUSTOMER_PHONE);
        String omar = preparingOrder("Omar", "+1-5557001");
        // The first driver takes an order through the real FAB path. The page must then list that
        // customer after handling the result.
        HomeDeliveryActivityNew home = takeByScanFab(nina, "Nina");
        waitUntil(() -> shows(home.getWindow().getDecorView(), "Nina"));
        assertEquals("In Its Way", orderStatus(nina));

        // the other driver's page does not list it, and lists the order they take themselves
        home.logout();
        logIn(OTHER_DRIVER_PHONE);
        HomeDeliveryActivityNew other = takeByScanFab(omar, "Omar");
        waitUntil(() -> shows(other.getWindow().getDecorView(), "Omar"));
        // The other driver's page must not list the first driver's order, so each page shows only
        // the orders its own driver took.
        assertFalse(shows(other.getWindow().getDecorView(), "Nina"));
        assertArrayEquals(new String[]{OTHER_DRIVER, OTHER_DRIVER_PHONE}, ScanHandlers.driverOf(omar));

        other.logout();
        logIn(DRIVER_PHONE);
        // Back as the first driver, the page lists that driver's order and not the other driver's.
        HomeDeliveryActivityNew first = driversPage();
        waitUntil(() -> shows(first.getWindow().getDecorView(), "Nina"));
        assertFalse(shows(first.getWindow().getDecorView(), "Omar"));
    }

    /** The signed-in driver's page: the delivery home, whose orders-on-their-way page has the scan FAB. */
    private static HomeDeliveryActivityNew driversPage() throws InterruptedException {
        HomeDeliveryActivityNew home = Robolectric.buildActivity(HomeDeliveryActivityNew.class).setup().get();
        // If creating the activity left the container empty, the delivery home fragment is placed
        // there directly so that the scan FAB exists.
        if (home.getSupportFragmentManager().findFragmentById(R.id.home_delivery_container) == null) {
            home.replaceFragment(R.id.home_delivery_container, home.getSupportFragmentManager(),
                    new DeliveryHomeFragment(), false, false);
        }
        // Advances the main looper 50 ms so the fragment transaction and posted work run before
        // the FAB is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // isShown is true only when the FAB and all its parents are visible.
        waitUntil(home.findViewById(R.id.fabScanningQRCode)::isShown);
        return home;
    }

    /** The driver opens the scanner from their page's FAB and scans the order; the page reloads. */
    private HomeDeliveryActivityNew takeByScanFab(String orderId, String customer) throws Exception {
        HomeDeliveryActivityNew home = driversPage();
        // The customer must be absent before the scan, so the caller's later wait proves that the
        // page reloaded after the result.
        assertFalse(shows(home.getWindow().getDecorView(), customer));
        tap(home.findViewById(R.id.fabScanningQRCode));
        // The FAB's started intent is used to build the scanner, so the result can be returned as
        // the answer to exactly that request.
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanOrderQRCodeActivity.class.getName(), scan.getComponent().getClassName());

        ScanOrderQRCodeActivity scanner = Robolectric.buildActivity(ScanOrderQRCodeActivity.class, scan).setup().get();
        showToCamera(QrCodeUtils.encodeQrBitmap(ScanHandlers.orderCode(restId, orderId)));
        waitUntil(() -> shownMessage() != null);
        tap(scanner.findViewById(R.id.fabBack));
        // Clears the record of shown dialogs so a later shownMessage call does not return this
        // scan's message.
        ShadowDialog.reset();
        // Passes the scanner's result code and data to the home activity as the answer to the scan
        // intent, the same path a real return takes.
        shadowOf(home).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return home;
    }

    /**
     * Searches depth-first for a visible TextView whose text equals the given string exactly. A
     * hidden view returns false before its children are checked, so a hidden group also hides
     * everything inside it.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void orderNotAcceptedYetIsRefusedAndScanningGoesOn() throws Exception {
        signIn(true);
        // Placed but never moved to Preparing, so the server still reports it as Not received.
        String waiting = DeliveryHandlers.customerPlacesOrder(restId, "order", "5f00000000000000000000ab", "Omar",
                0, "+1-5557001", "2 Main St", 0.0, 0.0, "Soup", 6.0);
        String ready = preparingOrder("Pia", "+1-5557002");
        ScanOrderQRCodeActivity scanner = openScanner();

        showToCamera(QrCodeUtils.encodeQrBitmap(ScanHandlers.orderCode(restId, waiting)));
        waitUntil(() -> shownMessage() != null);
        assertEquals("This order has not been accepted yet", shownMessage());
        assertEquals("Not received", orderStatus(waiting));

        // Dismissing the refusal leaves no dialog showing, and the scanner then reads the next
        // frame, which is an accepted order.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        showToCamera(QrCodeUtils.encodeQrBitmap(ScanHandlers.orderCode(restId, ready)));
        waitUntil(() -> "In Its Way".equals(orderStatus(ready)));
        // The refused order never got a driver, so driverOf returns null for it.
        assertNull(ScanHandlers.driverOf(waiting));
        // The scanner stays open after a refusal and after an accepted scan.
        assertTrue(!scanner.isFinishing());
    }

    @Test
    public void aCodeOfOnlyUnderscoresIsPassedOverAndTheOrderCodeAfterItIsTaken() throws Exception {
        signIn(true);
        String id = preparingOrder("Nina", CUSTOMER_PHONE);
        ScanOrderQRCodeActivity scanner = openScanner();

        // A code made of a single underscore is shown first. The next frame must still take the
        // order, so that code neither stops scanning nor leaves a dialog in the way.
        showToCamera(QrCodeUtils.encodeQrBitmap("_"));
        showToCamera(QrCodeUtils.encodeQrBitmap(ScanHandlers.orderCode(restId, id)));
        waitUntil(() -> "In Its Way".equals(orderStatus(id)));
        assertArrayEquals(new String[]{DRIVER, DRIVER_PHONE}, ScanHandlers.driverOf(id));
        // Taking an order leaves the scanner open; in the first test, only the back FAB finishes
        // it.
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void aGalleryPictureOfTheQrIsScannedToo() throws Exception {
        signIn(true);
        String id = preparingOrder("Nina", CUSTOMER_PHONE);
        ScanOrderQRCodeActivity scanner = openScanner();

        // The gallery button must start a GET_CONTENT picker.
        tap(scanner.findViewById(R.id.ibGallery));
        Intent picker = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // The gallery hands back a content URI of the picture (the customer's QR, photographed).
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so decoding these bytes gives back the same order code.
        QrCodeUtils.encodeQrBitmap(ScanHandlers.orderCode(restId, id)).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The URI handed back to the activity must be the same one registered with the shadow
        // resolver.
        Uri picture = Uri.parse("content://media/external/images/media/42");
        // The resolver serves these bytes when the activity opens the URI. A ByteArrayInputStream
        // can be read through only once.
        shadowOf(scanner.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Delivered as the picker's answer, with the picture's URI as the intent's data.
        shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        // The server status is awaited first, then the dialog. Only the end of its message is
        // checked, not the order number.
        waitUntil(() -> "In Its Way".equals(orderStatus(id)));
        waitUntil(() -> shownMessage() != null);
        assertTrue(shownMessage().endsWith("is on its way with " + DRIVER));
    }

    @Test
    public void typingTheCustomersPhoneNumberTakesTheirOrder() throws Exception {
        signIn(true);
        String id = preparingOrder("Nina", CUSTOMER_PHONE);
        // Opened directly with a plain intent rather than from a page's FAB.
        PhoneNumberActivity screen = Robolectric.buildActivity(PhoneNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneNumberActivity.class)).setup().get();
        EditText phone = screen.findViewById(R.id.fragment_register_mobile_etPhone);

        // Next is disabled while the phone field is empty.
        assertTrue(!screen.findViewById(R.id.fragment_register_mobile_btnNext).isEnabled());
        // Only the local digits are typed, yet the order placed under CUSTOMER_PHONE is found.
        phone.setText("5557000");
        tap(screen.findViewById(R.id.fragment_register_mobile_btnNext));
        // Success closes the screen with RESULT_OK.
        waitUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("In Its Way", orderStatus(id));
        assertArrayEquals(new String[]{DRIVER, DRIVER_PHONE}, ScanHandlers.driverOf(id));
    }

    @Test
    public void unknownPhoneNumberShowsTheServerMessage() throws Exception {
        signIn(true);
        preparingOrder("Nina", CUSTOMER_PHONE);
        PhoneNumberActivity screen = Robolectric.buildActivity(PhoneNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneNumberActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.fragment_register_mobile_etPhone)).setText("5559999");
        tap(screen.findViewById(R.id.fragment_register_mobile_btnNext));
        waitUntil(() -> shownMessage() != null);

        // The server's message is shown as it arrives, including the +1- prefix before the typed
        // digits, and the screen stays open.
        assertEquals("No order of your store for +1-5559999", shownMessage());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void linkStoreModeLinksTheScannedCustomerAsTheCollection() throws Exception {
        // Signs in as the owner, whose collection and branch screens open these linking modes.
        signIn(false);
        String customer = BranchHandlers.customerSignsUp("Lina", 1);
        ScanOrderQRCodeActivity scanner = openScanner("BUNDLE_IS_LINK_STORE");
        // In link-store mode the back FAB is hidden.
        assertEquals(View.GONE, scanner.findViewById(R.id.fabBack).getVisibility());

        // A customer code, not an order code. Linking succeeds and the scanner closes on its own.
        showToCamera(QrCodeUtils.encodeQrBitmap(BranchHandlers.customerCode(customer, 1)));
        waitUntil(scanner::isFinishing);

        // The stub server now holds the scanned customer's id as the place's linked collection.
        assertEquals(customer, BranchHandlers.linkedCollection(restId));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    }

    @Test
    public void linkBranchesModeListsScannedStoresAndAddsTheTappedOne() throws Exception {
        signIn(false);
        // The id of another place already on the stub server, looked up by its name.
        String other = BranchHandlers.placeId("Seed Restaurant");
        ScanOrderQRCodeActivity scanner = openScanner("BUNDLE_IS_LINK_BRANCHES");
        assertEquals(View.GONE, scanner.findViewById(R.id.fabBackBranches).getVisibility());

        // A store code adds a card to the history list instead of closing the scanner.
        showToCamera(QrCodeUtils.encodeQrBitmap(BranchHandlers.storeCode(other, 1)));
        RecyclerView list = scanner.findViewById(R.id.scanqr_additem_rvHistory);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The RecyclerView is given fixed bounds and laid out so that it creates its first holder.
        // Without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Seed Restaurant", ((TextView) card.findViewById(R.id.addByMobileName)).getText().toString());

        // Tapping Add on the card links the store as a branch and closes the scanner.
        tap(card.findViewById(R.id.buttonAdd));
        waitUntil(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The first entry in the stub's branch list is the scanned place.
        assertEquals(other, BranchHandlers.branchesJson(restId).get(0).getAsJsonObject().get("branchRestId").getAsString());
    }
}
