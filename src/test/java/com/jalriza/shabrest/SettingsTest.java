/*
 * Tests SettingsActivity under Robolectric against the stub backend, and gives the other settings
 * tests static helpers. These helpers register a place, save a sign-in on the device, post raw
 * JSON with an account's headers, open the activity, and find the top fragment or a shown dialog
 * fragment. Each test signs in an account and opens either the hub or the place's settings. It
 * then taps rows and sets widget values in their dialogs, and polls the stub server's settings for
 * the place until the saved value appears. Owner, supervisor and store-owner accounts are covered,
 * along with a recreated activity that must not bring open pickers back and a server refusal of an
 * owner-only field.
 */
package com.jalriza.shabrest;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalriza.shabrest.activity.SettingsActivity;
import com.jalriza.shabrest.model.response.RestaurantAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.dialog.ConfirmationDialog;
import app.dialog.CurrencyDialog;
import app.dialog.DeleteHistoryDialog;
import app.dialog.ImagePickerDialog;
import app.dialog.LocationPickerDialog;
import app.dialog.PickerDialog;
import app.dialog.SelectPaymentMethodDialog;
import app.dialog.SetTextDialog;
import app.dialog.TimePickerDialog;
import app.ui.fragments.AccountSettingsFragment;
import app.ui.fragments.ReportedUsersFragment;
import app.ui.fragments.RestaurantSettingsFragment;
import app.ui.fragments.SettingsMainFragment;
import app.ui.fragments.StoreSettingsFragment;
import app.ui.fragments.SupportFragment;
import app.util.AppPreferences;
import stubs.server.BackendServer;
import stubs.server.MenuHandlers;
import stubs.server.SettingsHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings hub, restaurant settings, store settings: SettingsActivity as the home screens
 * start it, through the screens' dialogs to getRestaurantSettings / updateRestaurantSettings /
 * updateProductTypeOfStore of the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reassigned each time a test opens or recreates the screen. view, text and in always read
     * from the current value.
     */
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        // The returned base URL is not used; the call runs before the app-state reset that starts
        // every test.
        TestBackend.url();
        TestBackend.resetAppState();
    }

    // ---- shared with the other settings tests ----

    /** Registers a new place on the backend (currency "#" = none chosen yet); returns its owner account. */
    static JsonObject register(String email, String name, String storeType, String currency) throws Exception {
        // The currency code and its symbol are sent as the same string. The returned data object
        // carries the restId, accessToken and _id that the other helpers read.
        JsonObject body = new JsonObject();
        body.addProperty("emailId", email);
        body.addProperty("password", "secret123");
        body.addProperty("restaurantName", name);
        body.addProperty("storeType", storeType);
        body.addProperty("currency", currency);
        body.addProperty("currencySymbol", currency);
        body.addProperty("deviceType", "android");
        // No account is passed, so the request goes out without authorization headers.
        return post("restaurantRegister", body, null).getAsJsonObject("data");
    }

    /** The app's sign-in result saved on this device, as LoginFragment does. */
    static void signIn(JsonObject account) {
        // Gson maps the JSON onto RestaurantAccount and the result is saved. This must run before
        // open, because the screens read the signed-in account when they start.
        AppPreferences.getInstance().saveUser(new Gson().fromJson(account, RestaurantAccount.class));
    }

    /** A call of the backend as the signed-in account (for what another screen or device does). */
    static JsonObject post(String path, JsonObject body, JsonObject account) throws Exception {
        // The path is appended straight onto the base URL, so the base must end with a separator.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // A null account sends no authorization or id header, as for register and login.
        if (account != null) {
            c.setRequestProperty("authorization", account.get("accessToken").getAsString());
            c.setRequestProperty("id", account.get("_id").getAsString());
        }
        // The body is written and the stream closed before the response is read; getInputStream
        // then sends the request and waits for the reply.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole body as one token, and next() throws on
        // an empty body. getInputStream throws for an HTTP error status, so the refusals these
        // tests read, with status 0, must come back with a success code.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** SettingsActivity as the home screens start it: the hub, or straight into the place's settings. */
    static SettingsActivity open(boolean placeSettings) {
        // Without this extra the hub opens; with it, the place's own settings screen opens
        // directly.
        Intent intent = new Intent(ShabApp.getInstance(), SettingsActivity.class);
        // Only the key's presence with true is set here; false adds no extra at all.
        if (placeSettings) intent.putExtra("BUNDLE_KEY_LAUNCH_REST_SETTING", true);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * Returns the fragment currently in the settings container, or null before one has been added.
     */
    static Fragment top(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_settingsContainer);
    }

    /**
     * Returns the first fragment of that type that is still added, or null. A dismissed dialog no
     * longer counts, which lets tests wait for a dialog to close.
     */
    static <T extends DialogFragment> T dialog(SettingsActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        return null;
    }

    // ---- helpers of this test ----

    private View view(int id) {
        return top(activity).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * A dialog that is not shown fails the test with its class name instead of a later null
     * pointer.
     */
    private <T extends DialogFragment> View in(Class<T> type, int id) {
        T d = dialog(activity, type);
        assertTrue(type.getSimpleName() + " is showing", d != null);
        return d.getView().findViewById(id);
    }

    /**
     * Opens the row's text dialog, types the value into the given field and confirms. Saving is
     * asynchronous, so callers follow up with idleSaved.
     */
    private void enterText(int row, int field, String value) {
        tap(view(row));
        ((EditText) in(SetTextDialog.class, field)).setText(value);
        tap(in(SetTextDialog.class, R.id.dialog_set_text_btnPositive));
    }

    private JsonObject server(JsonObject account) {
        // Returns the stub server's stored settings for the account's place, read directly rather
        // than through the app.
        return SettingsHandlers.settings(account.get("restId").getAsString());
    }

    private void idleSaved(JsonObject account, String key, String value) throws InterruptedException {
        // Polls until the stored value, read as a string, equals the expected text. Numbers are
        // compared in this form too: a stored 300 matches "300".
        waitUntil(() -> value.equals(server(account).get(key).getAsString()));
    }

    // ---- settings hub ----

    @Test
    public void hubOpensEachSectionAndHidesOwnerRowsFromSupervisor() throws Exception {
        signIn(register("hub@settings.test", "Hub Cafe", "restaurant", "USD"));
        activity = open(false);
        assertTrue(top(activity) instanceof SettingsMainFragment);
        // A restaurant-type place shows Restaurant as its store type on the hub.
        assertEquals("Restaurant", text(R.id.fragment_settings_main_tvStoreType));

        // Rows and expected screens are paired by index. Each tap must push the matching screen,
        // and back must return to the hub before the next row is tried.
        int[] rows = {R.id.fragment_settings_main_llRestaurant, R.id.fragment_settings_main_llAccount,
                R.id.fragment_settings_main_llSupport, R.id.fragment_settings_main_llReportedCustomers};
        Class<?>[] screens = {RestaurantSettingsFragment.class, AccountSettingsFragment.class,
                SupportFragment.class, ReportedUsersFragment.class};
        for (int i = 0; i < rows.length; i++) {
            tap(view(rows[i]));
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(top(activity)));
            activity.onBackPressed();
            // Runs the pending back-stack pop so the hub is on top again before the next row is
            // tapped.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(top(activity) instanceof SettingsMainFragment);
        }

        // a browser on the device opens the help page
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/help.html")), browser);
        tap(view(R.id.fragment_settings_main_llHelp));
        // Only the started intent is checked; no other app runs in the test.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse("http://www.vendor.example/help.html"), help.getData());

        // A supervisor of the seed restaurant: no account, link-store, payment or bank rows.
        TestBackend.resetAppState();
        JsonObject login = new JsonObject();
        // An admin login with the seed supervisor's credentials. The reply's data is the account
        // saved on the device.
        login.addProperty("loginType", "admin");
        login.addProperty("emailId", BackendServer.SUPERVISOR_EMAIL);
        login.addProperty("password", BackendServer.SUPERVISOR_PASSWORD);
        signIn(post("loginRestaurant", login, null).getAsJsonObject("data"));
        activity = open(false);
        // For the supervisor the owner-only rows are gone, while support stays visible.
        assertEquals(View.GONE, view(R.id.fragment_settings_main_llAccount).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_settings_main_llLinkStore).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.fragment_settings_main_llSupport).getVisibility());
    }

    // ---- restaurant settings ----

    @Test
    public void ownerEditsRestaurantSettingsAndChoosesCurrencyOnce() throws Exception {
        // Registered without a chosen currency, so the currency row still offers the list later in
        // this test.
        JsonObject owner = register("rest@settings.test", "Corner Cafe", "restaurant", "#");
        signIn(owner);
        activity = open(true);
        assertTrue(top(activity) instanceof RestaurantSettingsFragment);
        // the rows only staff-and-owner edit appear once the server has answered
        waitUntil(() -> view(R.id.fragment_restaurant_settings_llMaxPersonsOfTable).getVisibility() == View.VISIBLE);
        assertEquals("Corner Cafe", text(R.id.fragment_restaurant_settings_tvName));
        // A new place starts with 4 persons per table and with ordering enabled.
        assertEquals("4", text(R.id.fragment_restaurant_settings_tvMaxPersonsOfTable));
        assertEquals("Enabled", text(R.id.fragment_restaurant_settings_tvOrderStatus));

        enterText(R.id.fragment_restaurant_settings_llName, R.id.dialog_set_text_etTextNormal, "Corner Bistro");
        idleSaved(owner, "restaurantName", "Corner Bistro");
        // Tax has its own input field. The reopened screen shows the saved 7.5 as "7.5 %".
        enterText(R.id.fragment_restaurant_settings_llTax, R.id.dialog_set_text_etTextTax, "7.5");
        idleSaved(owner, "taxPer", "7.5");
        enterText(R.id.fragment_restaurant_settings_llBranch, R.id.dialog_set_text_etTextNormal, "Downtown");
        idleSaved(owner, "branch", "Downtown");

        tap(view(R.id.fragment_restaurant_settings_llTimeOpening));
        TimePicker picker = (TimePicker) in(TimePickerDialog.class, R.id.dialog_time_picker_tpTime);
        // Hour 9 and minute 30 on the picker are stored by the server as the text "9:30 AM".
        picker.setCurrentHour(9);
        picker.setCurrentMinute(30);
        tap(in(TimePickerDialog.class, R.id.dialog_time_picker_btnDone));
        idleSaved(owner, "openingTime", "9:30 AM");

        tap(view(R.id.fragment_restaurant_settings_llMaxPersonsOfTable));
        ((NumberPicker) in(PickerDialog.class, R.id.numberPicker)).setValue(6);
        tap(in(PickerDialog.class, R.id.setNameDialog_addButton));
        idleSaved(owner, "maximumPersonOnTable", "6");

        tap(view(R.id.fragment_restaurant_settings_llQRScanRadius));
        ((NumberPicker) in(PickerDialog.class, R.id.numberPicker)).setValue(2);
        tap(in(PickerDialog.class, R.id.setNameDialog_addButton));
        idleSaved(owner, "workingZone", "300");

        tap(view(R.id.fragment_restaurant_settings_llPaymentMethods));
        ((RadioGroup) in(SelectPaymentMethodDialog.class, R.id.paymentMode)).check(R.id.paymentMode_both);
        tap(in(SelectPaymentMethodDialog.class, R.id.setNameDialog2_addButton));
        idleSaved(owner, "paymentMethod", "both");

        tap(view(R.id.fragment_restaurant_settings_llType));
        ((RadioGroup) in(SelectPaymentMethodDialog.class, R.id.restaurantType)).check(R.id.restaurantType_room);
        tap(in(SelectPaymentMethodDialog.class, R.id.setNameDialog2_addButton));
        idleSaved(owner, "type", "rooms");

        tap(view(R.id.fragment_restaurant_settings_llOrderStatus));
        // Confirming turns ordering from enabled to inactive; the reopened screen shows Disabled.
        tap(in(ConfirmationDialog.class, R.id.dialog_set_text_btnPositive));
        idleSaved(owner, "orderEnable", "inactive");

        // address from the current location (the last fix the app holds)
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.3152);
        here.setLongitude(44.3661);
        // The location dialog's current-location option uses this fix held by the app, so the test
        // needs no location provider.
        ShabApp.getInstance().setLastLocation(here);
        tap(view(R.id.fragment_restaurant_settings_llAddress));
        tap(in(LocationPickerDialog.class, R.id.dialog_location_picker_tvCurrent));
        idleSaved(owner, "restaurantLat", "33.3152");
        // Longitude is stored by the same update, so it is read once latitude has arrived.
        assertEquals("44.3661", server(owner).get("restaurantLong").getAsString());

        // the currency: chosen once, confirmed, then the row no longer opens the list
        tap(view(R.id.fragment_restaurant_settings_llCurrency));
        ListView currencies = (ListView) in(CurrencyDialog.class, R.id.dialog_select_currency_lvCurrency);
        // Stays -1 if EUR is missing; if EUR appeared more than once, the loop would keep the last
        // match.
        int euro = -1;
        for (int i = 0; i < currencies.getCount(); i++) {
            if ("EUR".equals(((com.jalriza.shabrest.model.response.CurrencyItem) currencies.getItemAtPosition(i)).getCurrencyCode())) euro = i;
        }
        assertTrue("EUR offered", euro >= 0);
        // Both the position and the id are the EUR index; the view argument is the list's first
        // child.
        currencies.performItemClick(currencies.getChildAt(0), euro, euro);
        // Runs pending work so the confirmation dialog is shown before its button is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(in(ConfirmationDialog.class, R.id.dialog_set_text_btnPositive));
        idleSaved(owner, "currency", "EUR");
        // the server may have stored it before the app has its reply: the row shows it first
        waitUntil(() -> "EUR".equals(text(R.id.fragment_restaurant_settings_tvCurrency)));
        tap(view(R.id.fragment_restaurant_settings_llCurrency));
        // Once a currency is chosen, tapping the row opens no list.
        assertNull(dialog(activity, CurrencyDialog.class));

        // the logo from the gallery: uploaded (fileUpload) and shown
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera and storage permissions are granted before this tap, so the picker's gallery
        // option starts its intent.
        tap(view(R.id.fragment_restaurant_settings_llImage));
        tap(in(ImagePickerDialog.class, R.id.dialog_image_picker_tv_gallery));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // PNG bytes from the stub helper are written to a cache file, and that file's URI is
        // returned as the gallery's answer.
        byte[] logo = MenuHandlers.png("cafe logo");
        java.io.File file = new java.io.File(activity.getCacheDir(), "logo.png");
        java.nio.file.Files.write(file.toPath(), logo);
        shadowOf(activity).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload is known to have finished once the app has stored the image URL in
        // preferences.
        waitUntil(() -> !AppPreferences.getInstance().getValue("restaurantImageUrl", "").isEmpty());
        // The bytes the server stored for that URL must equal the picked file.
        org.junit.Assert.assertArrayEquals(logo,
                MenuHandlers.photoBytes(AppPreferences.getInstance().getValue("restaurantImageUrl", "")));

        // delete history opens its dialog; "now" clears and closes it
        tap(view(R.id.fragment_restaurant_settings_llDeleteHistory));
        // The "now" option clears history at once, and the dialog is then removed.
        tap(in(DeleteHistoryDialog.class, R.id.dialog_delete_history_btnNow));
        waitUntil(() -> dialog(activity, DeleteHistoryDialog.class) == null);

        // what the screen shows now, and what a fresh screen reads back from the server
        activity = open(true);
        waitUntil(() -> view(R.id.fragment_restaurant_settings_llMaxPersonsOfTable).getVisibility() == View.VISIBLE);
        assertEquals("Corner Bistro", text(R.id.fragment_restaurant_settings_tvName));
        // The saved tax 7.5 is shown with a space and a percent sign.
        assertEquals("7.5 %", text(R.id.fragment_restaurant_settings_tvTax));
        assertEquals("9:30 AM", text(R.id.fragment_restaurant_settings_tvTimeOpening));
        assertEquals("6", text(R.id.fragment_restaurant_settings_tvMaxPersonsOfTable));
        // The radius row shows the stored 300, not the picker value 2 that produced it.
        assertEquals("300", text(R.id.fragment_restaurant_settings_tvQRScanRadius));
        assertEquals("On table and online", text(R.id.fragment_restaurant_settings_tvPaymentMethods));
        assertEquals("Rooms", text(R.id.fragment_restaurant_settings_tvType));
        assertEquals("Disabled", text(R.id.fragment_restaurant_settings_tvOrderStatus));
        assertEquals("EUR", text(R.id.fragment_restaurant_settings_tvCurrency));
        assertEquals("Downtown", text(R.id.fragment_restaurant_settings_tvBranch));
    }

    @Test
    public void openPickersCloseWhenTheScreenIsRecreatedAndTheSettingsStayUsable() throws Exception {
        JsonObject owner = register("turn@settings.test", "Turn Cafe", "restaurant", "USD");
        signIn(owner);
        // The controller is kept in screen so that recreate can act on this activity. Each
        // recreate makes a new instance, which the test then reads again.
        Intent intent = new Intent(ShabApp.getInstance(), SettingsActivity.class)
                .putExtra("BUNDLE_KEY_LAUNCH_REST_SETTING", true);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        activity = screen.get();
        waitUntil(() -> view(R.id.fragment_restaurant_settings_llMaxPersonsOfTable).getVisibility() == View.VISIBLE);

        tap(view(R.id.fragment_restaurant_settings_llMaxPersonsOfTable));
        // Recreating while the picker is open must not restore the picker.
        screen.recreate();
        activity = screen.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(dialog(activity, PickerDialog.class));
        // The name row's text dialog is tried next, and it must not survive a recreate either.
        tap(view(R.id.fragment_restaurant_settings_llName));
        screen.recreate();
        activity = screen.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(dialog(activity, SetTextDialog.class));

        // The new instance loads the settings again, so its rows are usable only after the server
        // has answered.
        waitUntil(() -> view(R.id.fragment_restaurant_settings_llMaxPersonsOfTable).getVisibility() == View.VISIBLE);
        tap(view(R.id.fragment_restaurant_settings_llMaxPersonsOfTable));
        ((NumberPicker) in(PickerDialog.class, R.id.numberPicker)).setValue(6);
        // After two recreations a picker still saves normally.
        tap(in(PickerDialog.class, R.id.setNameDialog_addButton));
        idleSaved(owner, "maximumPersonOnTable", "6");
    }

    @Test
    public void staffChangeFloorSettingsOnlyAndServerRefusesTheRest() throws Exception {
        // The seed supervisor logs in directly against the server, and that reply becomes the
        // device's account.
        JsonObject login = new JsonObject();
        login.addProperty("loginType", "admin");
        login.addProperty("emailId", BackendServer.SUPERVISOR_EMAIL);
        login.addProperty("password", BackendServer.SUPERVISOR_PASSWORD);
        JsonObject supervisor = post("loginRestaurant", login, null).getAsJsonObject("data");
        signIn(supervisor);
        activity = open(true);
        waitUntil(() -> view(R.id.fragment_restaurant_settings_llMaxPersonsOfTable).getVisibility() == View.VISIBLE);
        String name = text(R.id.fragment_restaurant_settings_tvName);

        // the name row is dimmed and does nothing; the buzz text row works
        assertEquals(0.3f, view(R.id.fragment_restaurant_settings_llNoAccess1).getAlpha(), 0.001f);
        tap(view(R.id.fragment_restaurant_settings_llName));
        assertNull(dialog(activity, SetTextDialog.class));
        enterText(R.id.fragment_restaurant_settings_llBuzzText, R.id.dialog_set_text_etTextNormal, "Call waiter");
        // A supervisor can save the buzz text.
        idleSaved(supervisor, "buzzButtonText", "Call waiter");

        // A direct rename sent with the supervisor's headers must come back as status 0 with the
        // owner-only message, and the stored name must stay unchanged.
        JsonObject rename = new JsonObject();
        rename.addProperty("restaurantName", "Not allowed");
        JsonObject reply = post("updateRestaurantSettings", rename, supervisor);
        assertEquals(0, reply.getAsJsonObject("settings").get("status").getAsInt());
        assertEquals("Only the owner can change this setting", reply.getAsJsonObject("settings").get("message").getAsString());
        assertEquals(name, server(supervisor).get("restaurantName").getAsString());
    }

    // ---- store settings ----

    @Test
    public void storeOwnerEditsStoreSettingsAndProductType() throws Exception {
        // A delivery-store place makes open(true) show the store settings instead of the
        // restaurant settings.
        JsonObject owner = register("store@settings.test", "Gift Shop", "delivery-store", "USD");
        signIn(owner);
        activity = open(true);
        assertTrue(top(activity) instanceof StoreSettingsFragment);
        waitUntil(() -> "Gift Shop".equals(text(R.id.fragment_store_settings_tvName)));
        assertEquals(View.VISIBLE, view(R.id.fragment_store_settings_llProductType).getVisibility());
        // A new store starts with the product type Other.
        assertEquals("Other", text(R.id.fragment_store_settings_tvProductType));

        enterText(R.id.fragment_store_settings_llMessage, R.id.dialog_set_text_etTextNormal, "Free wrapping");
        idleSaved(owner, "description", "Free wrapping");
        // The row shows the new description once the screen has the server's reply.
        waitUntil(() -> "Free wrapping".equals(text(R.id.fragment_store_settings_tvMessage)));

        tap(view(R.id.fragment_store_settings_llProductType));
        ListView types = (ListView) in(CurrencyDialog.class, R.id.dialog_select_currency_lvCurrency);
        // The product type list reuses the currency dialog and offers three entries; index 1 is
        // Jewelry.
        assertEquals(3, types.getCount());
        types.performItemClick(types.getChildAt(0), 1, 1);
        waitUntil(() -> "Jewelry".equals(text(R.id.fragment_store_settings_tvProductType)));
        // The chosen type is stored with a delivery-store prefix both in preferences and on the
        // server.
        assertEquals("delivery-store-jewelry", AppPreferences.getInstance().getProductType());
        assertEquals("delivery-store-jewelry", server(owner).get("productType").getAsString());
    }
}
