/*
 * Robolectric tests that drive the delivery settings screen against a local test backend and check
 * both what the screen shows and what the backend keeps. Each test registers a new store over
 * HTTP, logs its owner in, builds the delivery home activity and pushes the settings fragment onto
 * it, then taps views and fills dialogs. Server state is read through FeesHandlers.storeSettings
 * with the restId that logIn stores, so newStore must run before any settings() call. Every check
 * goes through waitUntil, which lets real time pass and advances the main looper so the app's
 * reply callbacks run.
 */
package com.jalriza.shabrest;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.activity.AutoTracking;
import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.dialog.DeliveryPriceDialog;
import app.dialog.QrCodeDialog;
import app.dialog.SetTextDialog;
import app.ui.fragments.DeliverySettingsFragment;
import app.util.AppPreferences;
import stubs.server.FeesHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delivery settings: the delivery store's owner opens DeliverySettingsFragment over the delivery
 * home (as HomeDeliveryActivityNew.openDeliverySettings will: pushFragment into
 * R.id.activity_tableContainer) and changes the settings, which the backend replacement keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverySettingsTest {

    /**
     * Store id read from preferences after sign-in. settings() uses it to look up the server copy,
     * and the QR test expects it inside the code. It stays null until newStore has run.
     */
    private String restId;

    @Before
    public void setUp() throws Exception {
        // The backend address is fetched before the app state is reset. register later builds its
        // request address from the same call.
        TestBackend.url();
        TestBackend.resetAppState();
    }

    // ---- switches, zone, minimum order, pickup charge ----

    @Test
    public void settingsShowAndSwitchesAndValuesAreSaved() throws Exception {
        newStore("delivery-store");
        HomeDeliveryActivityNew home = openHome();
        View screen = openSettings(home);
        // These are the values the backend gives a new store: a 10 km zone and an active status.
        assertEquals("10 km", text(screen, R.id.fragment_delivery_setting_tvWorkingZone));
        assertEquals("Active", text(screen, R.id.fragment_delivery_setting_tvStatus));

        // store closed, pickup off
        tap(screen.findViewById(R.id.fragment_delivery_setting_swStatus));
        // Each change is checked twice: first on the server, then on screen, because the screen
        // text changes only after the app handles the reply.
        waitUntil(() -> !settings().get("isActive").getAsBoolean());
        waitUntil(() -> "Inactive".equals(text(screen, R.id.fragment_delivery_setting_tvStatus)));
        tap(screen.findViewById(R.id.fragment_delivery_pickup_swStatus));
        // With pickup turned off, the server's serviceType reads 0.
        waitUntil(() -> settings().get("serviceType").getAsDouble() == 0);
        // each reply rebinds the whole screen: the next change waits for it, as a user does
        waitUntil(DeliverySettingsTest::replied);
        assertFalse(((SwitchCompat) screen.findViewById(R.id.fragment_delivery_pickup_swStatus)).isChecked());

        // working zone 12 km: the last range now ends at 12
        tap(screen.findViewById(R.id.fragment_delivery_setting_rlWorkingZone));
        enter(home, R.id.dialog_set_text_etWorkingZone, "12");
        waitUntil(() -> settings().get("workingZone").getAsInt() == 12);
        waitUntil(DeliverySettingsTest::replied);
        JsonArray ranges = settings().getAsJsonArray("deliveryRangeCharges");
        // The last range's end follows the working zone, moving from 10 to 12. The delta of 0
        // makes this an exact match.
        assertEquals(12, ranges.get(ranges.size() - 1).getAsJsonObject().get("to").getAsDouble(), 0);
        assertEquals("12 km", text(screen, R.id.fragment_delivery_setting_tvWorkingZone));

        // minimum order and pickup service charge
        tap(screen.findViewById(R.id.fragment_delivery_setting_rlMinOrder));
        enter(home, R.id.dialog_set_text_etPrice, "7.5");
        waitUntil(() -> settings().get("minOrder").getAsDouble() == 7.5);
        // Only the number is checked; whatever follows the space is not asserted.
        waitUntil(() -> text(screen, R.id.fragment_delivery_setting_tvMinOrder).startsWith("7.5 "));
        // A new store's pickup service charge reads "Free" until a charge is set.
        assertEquals("Free", text(screen, R.id.fragment_pickup_servicecharge_tvStatus));
        tap(screen.findViewById(R.id.fragment_pickup_servicecharge_rl));
        enter(home, R.id.dialog_set_text_etPrice, "1.5");
        waitUntil(() -> settings().get("servicePer").getAsDouble() == 1.5);
        waitUntil(() -> text(screen, R.id.fragment_pickup_servicecharge_tvStatus).startsWith("1.5 "));

        // a new visit shows what the server kept
        HomeDeliveryActivityNew again = openHome();
        View reopened = openSettings(again);
        assertEquals("12 km", text(reopened, R.id.fragment_delivery_setting_tvWorkingZone));
        assertEquals("Inactive", text(reopened, R.id.fragment_delivery_setting_tvStatus));
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.fragment_delivery_setting_swStatus)).isChecked());
    }

    // ---- delivery price ranges ----

    @Test
    public void priceRangesAreEditedAddedAndDeleted() throws Exception {
        newStore("delivery-store");
        HomeDeliveryActivityNew home = openHome();
        View screen = openSettings(home);
        ListView list = screen.findViewById(R.id.fragment_delivery_setting_lvDeliveryRange);
        // The list shows three rows for the two ranges a new store holds. The expectations below
        // show those ranges as 0-5 at 2.0 and 5.1-10 at 3.5.
        waitUntil(() -> list.getChildCount() == 3);
        assertTrue(text(list.getChildAt(0), R.id.row_delivery_range_tvDeliveryRange).startsWith("(0 - 5 km) : 2.0"));

        // the first range now ends at 3 and costs 1.5; the next one starts at 3.1
        tap(list.getChildAt(0).findViewById(R.id.row_delivery_range_llDeliveryCharges));
        priceDialog(home, "3", "1.5");
        // Ending the first range at 3 moves the next range's start to 3 + 0.1 = 3.1. Its end of 10
        // and price of 3.5 stay unchanged.
        waitUntil(() -> rangesAre("0-3:1.5", "3.1-10:3.5"));

        // a new range 3.1 - 6 between them
        waitUntil(() -> list.getChildCount() == 3 && list.getChildAt(1).findViewById(R.id.row_delivery_range_addnw) != null);
        tap(list.getChildAt(1).findViewById(R.id.row_delivery_range_addnw));
        priceDialog(home, "6", "2.5");
        // Inserting 3.1-6 pushes the following range's start to 6 + 0.1 = 6.1.
        waitUntil(() -> rangesAre("0-3:1.5", "3.1-6:2.5", "6.1-10:3.5"));
        waitUntil(() -> list.getChildCount() == 4);
        assertTrue(text(list.getChildAt(1), R.id.row_delivery_range_tvDeliveryRange).startsWith("(3.1 - 6 km) : 2.5"));

        // deleting it stretches the last range back to 3.1
        tap(list.getChildAt(1).findViewById(R.id.row_delivery_range_ivMore));
        // ivMore opens a popup menu, and pickMenuEntry clicks its "Delete" item.
        pickMenuEntry("Delete");
        waitUntil(() -> rangesAre("0-3:1.5", "3.1-10:3.5"));
        waitUntil(() -> list.getChildCount() == 3);
    }

    @Test
    public void rangeEndingBeforeItStartsIsRefused() throws Exception {
        newStore("delivery-store");
        HomeDeliveryActivityNew home = openHome();
        View screen = openSettings(home);
        ListView list = screen.findViewById(R.id.fragment_delivery_setting_lvDeliveryRange);
        waitUntil(() -> list.getChildCount() == 3);
        // A snapshot of the ranges as JSON text, so the last assert can show that neither refused
        // entry reached the server.
        String before = settings().getAsJsonArray("deliveryRangeCharges").toString();

        // the add row: the new range starts at 5.1, so it cannot end at 4 nor beyond the 10 km zone
        tap(list.getChildAt(1).findViewById(R.id.row_delivery_range_addnw));
        DeliveryPriceDialog dialog = shown(home, DeliveryPriceDialog.class);
        // The dialog fills in From by itself: the first range's end of 5 plus 0.1.
        assertEquals("5.1", ((EditText) dialog.getView().findViewById(R.id.dialog_set_delivery_price_tvFrom)).getText().toString());
        ((EditText) dialog.getView().findViewById(R.id.dialog_set_delivery_price_tvTo)).setText("4");
        ((EditText) dialog.getView().findViewById(R.id.dialog_set_delivery_price_tvPrice)).setText("1");
        tap(dialog.getView().findViewById(R.id.dialog_set_delivery_price_btnPositive));
        // An end of 4 is below the start of 5.1.
        assertEquals("The end must be greater than the start", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.dialog_set_delivery_price_tvTo)).setText("11");
        tap(dialog.getView().findViewById(R.id.dialog_set_delivery_price_btnPositive));
        // An end of 11 lies past the 10 km zone.
        assertEquals("The end cannot be beyond the working zone", ShadowToast.getTextOfLatestToast());
        // After a refusal the dialog stays open.
        assertTrue(dialog.isAdded());
        assertEquals(before, settings().getAsJsonArray("deliveryRangeCharges").toString());
    }

    // ---- auto-tracking (online delivery stores) ----

    @Test
    public void autoTrackingIsSetAndTurnedOff() throws Exception {
        // A store of type "delivery" shows the auto-tracking row, as the next assert checks.
        newStore("delivery");
        HomeDeliveryActivityNew home = openHome();
        View screen = openSettings(home);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_delivery_setting_rlAutuOrder).getVisibility());
        assertEquals("Not active", text(screen, R.id.fragment_autotracking_tvStatus));

        tap(screen.findViewById(R.id.fragment_delivery_setting_rldumy));
        // Robolectric only records the started activity. The test builds AutoTracking from the
        // recorded intent and hands its result back to the home with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AutoTracking.class.getName(), started.intent.getComponent().getClassName());
        AutoTracking tracking = Robolectric.buildActivity(AutoTracking.class, started.intent).setup().get();
        ((EditText) tracking.findViewById(R.id.activity_auto_tracking_etPreparingTime)).setText("25");
        ((EditText) tracking.findViewById(R.id.activity_auto_tracking_etPhone)).setText("5550199");
        tap(tracking.findViewById(R.id.activity_auto_tracking_btnSave));
        // Save finishes the activity here because both a time and a phone are filled in.
        assertTrue(tracking.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(tracking).getResultCode(), shadowOf(tracking).getResultIntent());

        // Once the home receives the result, the settings screen saves, so the server's values are
        // checked before the status text.
        waitUntil(() -> settings().get("deliveryPreparingTime").getAsInt() == 25);
        assertEquals("5550199", settings().get("deliveryTeamPhone").getAsString());
        waitUntil(() -> "Active".equals(text(screen, R.id.fragment_autotracking_tvStatus)));
        CheckBox box = screen.findViewById(R.id.fragment_delivery_setting_checkBox);
        assertTrue(box.isChecked());

        // unticking turns it off on the server
        tap(box);
        // Unticking sets the preparing time to 0 and the team phone to an empty string on the
        // server.
        waitUntil(() -> settings().get("deliveryPreparingTime").getAsInt() == 0);
        assertEquals("", settings().get("deliveryTeamPhone").getAsString());
        waitUntil(() -> "Not active".equals(text(screen, R.id.fragment_autotracking_tvStatus)));
    }

    @Test
    public void autoTrackingNeedsATimeAndAPhone() {
        // The extras give a starting preparing time of 0 and an empty phone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoTracking.class);
        intent.putExtra("BUNDLE_IS_PreparingTime", 0);
        intent.putExtra("BUNDLE_IS_AutoTracking_phone", "");
        AutoTracking tracking = Robolectric.buildActivity(AutoTracking.class, intent).setup().get();
        ((EditText) tracking.findViewById(R.id.activity_auto_tracking_etPhone)).setText("5550199");
        // A phone without a time is refused, and the activity stays open.
        tap(tracking.findViewById(R.id.activity_auto_tracking_btnSave));
        assertFalse(tracking.isFinishing());
        ((EditText) tracking.findViewById(R.id.activity_auto_tracking_etPreparingTime)).setText("15");
        ((EditText) tracking.findViewById(R.id.activity_auto_tracking_etPhone)).setText("");
        // A time without a phone is refused too.
        tap(tracking.findViewById(R.id.activity_auto_tracking_btnSave));
        assertFalse(tracking.isFinishing());
    }

    // ---- store QR ----

    @Test
    public void storeQrCodeOpensTheQrDialog() throws Exception {
        newStore("delivery-store");
        HomeDeliveryActivityNew home = openHome();
        View screen = openSettings(home);
        tap(screen.findViewById(R.id.fragment_delivery_setting_cvTableName));
        QrCodeDialog dialog = shown(home, QrCodeDialog.class);
        // Only checks that the store id sits between these two markers in the code text.
        assertTrue(dialog.getArguments().getString("BUNDLE_QR_CODE").contains("##dev_" + restId + "_"));
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.dialog_code1_ivQrCode).getVisibility());
    }

    // ---- helpers ----

    /**
     * Registers a store of that type (as the registration screens' last call does) and logs its
     * owner in, so each test starts from a new store's settings.
     */
    private void newStore(String storeType) throws Exception {
        // nanoTime makes the email unique, so no two registrations in a run share an owner.
        String email = "owner" + System.nanoTime() + "@settings.test";
        register("Settings Store", storeType, email, "store1234");
        logIn(email, "store1234");
    }

    private void logIn(String email, String password) throws InterruptedException {
        // The returned activity is not used. What matters is the store id that sign-in leaves in
        // preferences.
        LoginActivity login = TestBackend.signIn(email, password);
        restId = AppPreferences.getInstance().getRestId();
    }

    private static void register(String name, String storeType, String email, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("restaurantName", name);
        body.addProperty("storeType", storeType);
        body.addProperty("emailId", email);
        body.addProperty("password", password);
        body.addProperty("currency", "USD");
        body.addProperty("currencySymbol", "$");
        // Posts the registration as UTF-8 JSON straight to the backend's restaurantRegister
        // endpoint, without going through the app.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.url() + "restaurantRegister").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the answer, and any status other than
        // 200 fails the test. Closing the input stream releases the connection.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static HomeDeliveryActivityNew openHome() throws InterruptedException {
        HomeDeliveryActivityNew home = Robolectric.buildActivity(HomeDeliveryActivityNew.class).setup().get();
        // the home refreshes the stored profile first
        waitUntil(() -> !AppPreferences.getInstance().getValue("todayDate", "").isEmpty());
        idle();
        return home;
    }

    /** Opens the settings over the home's order board, as the home's "Delivery settings" will. */
    private static View openSettings(HomeDeliveryActivityNew home) throws InterruptedException {
        DeliverySettingsFragment settings = new DeliverySettingsFragment();
        // The new fragment is pushed into activity_tableContainer, with the fragment currently in
        // home_delivery_container passed as the one it covers.
        home.pushFragment(R.id.activity_tableContainer,
                home.getSupportFragmentManager().findFragmentById(R.id.home_delivery_container), settings, false, false);
        idle();
        // The main scroll view becomes visible once the screen has loaded its settings.
        waitUntil(() -> settings.getView() != null
                && settings.getView().findViewById(R.id.fragment_delivery_setting_svMain).getVisibility() == View.VISIBLE);
        // the screen loads its settings twice (on create and on resume): let the second land too
        Thread.sleep(500);
        idle();
        return settings.getView();
    }

    private JsonObject settings() {
        // Reads the server copy fresh on each call, so the polling lambdas see each save as soon
        // as the backend holds it.
        return FeesHandlers.storeSettings(restId);
    }

    /** Ranges on the server, each "from-to:price". */
    private boolean rangesAre(String... expected) {
        // Order and count must both match. For example, a range with from 3.1, to 6.0 and price
        // 2.5 renders as "3.1-6:2.5".
        JsonArray ranges = settings().getAsJsonArray("deliveryRangeCharges");
        if (ranges.size() != expected.length) return false;
        for (int i = 0; i < expected.length; i++) {
            JsonObject r = ranges.get(i).getAsJsonObject();
            String s = plain(r.get("from").getAsDouble()) + "-" + plain(r.get("to").getAsDouble()) + ":"
                    + plain(r.get("price").getAsDouble());
            if (!s.equals(expected[i])) return false;
        }
        return true;
    }

    private static String plain(double d) {
        // Whole numbers lose their ".0", so 10.0 becomes "10" while 3.1 stays "3.1". This matches
        // how the expectations are written.
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static void priceDialog(FragmentActivity home, String to, String price) throws InterruptedException {
        // Waits until the dialog's view exists, but not for the save. Callers wait on the server
        // afterwards.
        DeliveryPriceDialog dialog = shown(home, DeliveryPriceDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.dialog_set_delivery_price_tvTo)).setText(to);
        ((EditText) dialog.getView().findViewById(R.id.dialog_set_delivery_price_tvPrice)).setText(price);
        tap(dialog.getView().findViewById(R.id.dialog_set_delivery_price_btnPositive));
    }

    /** Types the value into the text dialog's field and saves. */
    private static void enter(FragmentActivity home, int field, String value) throws InterruptedException {
        SetTextDialog dialog = shown(home, SetTextDialog.class);
        ((EditText) dialog.getView().findViewById(field)).setText(value);
        tap(dialog.getView().findViewById(R.id.dialog_set_text_btnPositive));
        // Returns only once the dialog has left the fragment manager. If the value is refused, the
        // dialog stays and the test times out here.
        waitUntil(() -> !dialog.isAdded());
    }

    /** Picks the entry of the range menu with that title. */
    private static void pickMenuEntry(String title) {
        // The menu's list is found by walking the latest popup window's content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        assertNotNull(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.MenuItem item = (android.view.MenuItem) list.getAdapter().getItem(i);
            if (title.contentEquals(item.getTitle())) {
                // The click passes a null view and uses the position as the row id.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // If no entry has that title, the test fails.
        throw new AssertionError("no menu entry " + title);
    }

    private static ListView findList(View v) {
        // Depth-first search that returns the first ListView, or null when the tree holds none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) throws InterruptedException {
        // The fragment must be added and have a view, so callers can call getView() right away.
        waitUntil(() -> find(a, type) != null && find(a, type).getView() != null);
        return find(a, type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments being removed are skipped, so a dialog that is closing is never returned.
            // The first match in the manager's order wins.
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) return (T) f;
        }
        return null;
    }

    /** The app has handled the reply to its last save: the loading dialog is closed. */
    private static boolean replied() {
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // With no dialog shown yet, the reply counts as handled.
        return loading == null || !loading.isShowing();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        TestBackend.tap(view);
    }

    private static void idle() {
        // Moves the main looper's clock 50 ms ahead and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (its clock too, for layout frames) while the backend answers. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 s of real time. The condition is checked before any wait, so one that is
        // already true returns at once without idling.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            // Each turn sleeps 20 ms of real time, so the backend can answer, then advances the
            // looper 20 ms, so the app handles the answer and lays out its frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
