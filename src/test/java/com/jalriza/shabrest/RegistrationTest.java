/*
 * Walks store registration through the LoginActivity's fragment screens against the stub backend,
 * with a shadowed Geocoder that resolves only one fixed point. deviceAt fakes the permissions and
 * a GPS fix, typeAndLocation carries a test from startup to a resolved location, and
 * passwordAndEmail continues to the phone screen. The activity field holds the current
 * LoginActivity, and top reads whatever fragment fills its container, so the helpers act on the
 * screen that is showing. The tests cover phone code entry, skipping the phone with reCAPTCHA, a
 * duplicate e-mail, the access-code gate outside Iraq, and geocoding that finishes after the user
 * has left the screen.
 */
package com.jalriza.shabrest;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.activity.HomeRestaurantActivity;
import com.jalriza.shabrest.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.EnterCodeDialog;
import app.dialog.LocationPickerDialog;
import app.ui.fragments.RegisterEmailFragment;
import app.ui.fragments.RegisterMobileFragment;
import app.ui.fragments.RegisterOtpFragment;
import app.ui.fragments.RegisterPasswordFragment;
import app.util.AppPreferences;
import stubs.server.AccountHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register a store: LoginActivity → Register → type → location → password → e-mail → phone/OTP (or reCAPTCHA) → home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegistrationTest.DeviceGeocoder.class)
public class RegistrationTest {

    /** The device's geocoder for this run: it knows the one place the device is at (Baghdad). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> out = new ArrayList<>();
            // Matches only within 0.05 degrees of both coordinates and ignores max; Paris
            // (48.8566, 2.3522) gets an empty list, which the outside-Iraq test relies on.
            if (Math.abs(lat - 33.3152) < 0.05 && Math.abs(lng - 44.3661) < 0.05) {
                Address a = new Address(Locale.US);
                a.setCountryName("Iraq");
                a.setAdminArea("Baghdad Governorate");
                a.setLocality("Baghdad");
                a.setAddressLine(0, "Al Rashid St, Baghdad, Iraq");
                out.add(a);
            }
            return out;
        }
    }

    /**
     * Set by typeAndLocation or by a test before top and view are used; a new one replaces it when
     * a test signs in again.
     */
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Points the reCAPTCHA check at the stub server before the app state is reset; the
        // skip-phone test depends on it.
        System.setProperty("shabrest.recaptcha.url", TestBackend.url() + "recaptcha/siteverify");
        TestBackend.resetAppState();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_loginContainer);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The device stands at (lat, lng); location permission granted. */
    private static void deviceAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted on the application shadow, and the provider is enabled with a
        // last known fix, so a lookup of the current location returns this point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Startup → Register → store type → name + current location; stops on the location screen. */
    private void typeAndLocation(int typeRow, String name, double lat, double lng) throws Exception {
        deviceAt(lat, lng);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(view(R.id.fragment_startup_tvRegister));
        tap(view(typeRow));
        ((Switch) view(R.id.agree_switch)).setChecked(true);
        tap(view(R.id.fragment_store_type_btnNext));
        type(R.id.fragment_register_select_location_etName, name);
        tap(view(R.id.fragment_register_select_location_llLocation));
        // The picker dialog is looked up by the tag of its simple class name.
        LocationPickerDialog picker = (LocationPickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(LocationPickerDialog.class.getSimpleName());
        tap(picker.getView().findViewById(R.id.dialog_location_picker_tvCurrent));
        TextView where = (TextView) view(R.id.fragment_register_select_location_tvLocation);
        // The address arrives asynchronously (the last test shows it queued as an AsyncTask), so
        // the helper waits for non-empty text.
        waitUntil(() -> where.getText().length() > 0);
    }

    /** From the location screen (in Iraq) through password and e-mail to the phone screen. */
    private void passwordAndEmail(String password, String email) throws Exception {
        // Only used after a location inside Iraq; outside it, the access-code dialog opens instead
        // of the password screen.
        assertTrue(view(R.id.fragment_register_select_location_btnNext).isEnabled());
        tap(view(R.id.fragment_register_select_location_btnNext));
        assertTrue(top() instanceof RegisterPasswordFragment);
        type(R.id.fragment_register_password_etPassword, password);
        tap(view(R.id.fragment_register_password_btnNext));
        assertTrue(top() instanceof RegisterEmailFragment);
        type(R.id.fragment_register_email_etEmail, email);
        // The e-mail step waits on a server check, so callers wait for the next fragment instead
        // of asserting it at once.
        tap(view(R.id.fragment_register_email_btnNext));
    }

    private void chooseCountry(Spinner picker, String code) {
        for (int i = 0; i < picker.getCount(); i++) {
            // Matches labels that end in a space and the code, for example "+964"; if several
            // match, the last one wins, and no match leaves the selection unchanged.
            if (picker.getItemAtPosition(i).toString().endsWith(" " + code)) picker.setSelection(i);
        }
    }

    @Test
    public void registerRestaurantWithPhoneCodeOpensHomeAndOwnerCanLogIn() throws Exception {
        typeAndLocation(R.id.fragment_store_type_llRestaurant, "Tigris Grill", 33.3152, 44.3661);
        assertEquals("Al Rashid St, Baghdad, Iraq",
                ((TextView) view(R.id.fragment_register_select_location_tvLocation)).getText().toString());
        passwordAndEmail("tigris99", "tigris@grill.test");
        waitUntil(() -> top() instanceof RegisterMobileFragment);

        chooseCountry((Spinner) view(R.id.fragment_register_mobile_countryPicker), "+964");
        type(R.id.fragment_register_mobile_etPhone, "07701234567");
        tap(view(R.id.fragment_register_mobile_btnNext));
        waitUntil(() -> top() instanceof RegisterOtpFragment);
        // The stub keys the issued code by the full number: country code +964 with the local
        // leading 0 dropped from 07701234567 gives +9647701234567.
        String code = AccountHandlers.lastOtp("+9647701234567");
        assertNotNull(code);

        // A wrong code is refused inline; the right one creates the store and opens its home.
        type(R.id.fragment_register_otp_pinView, code.equals("0000") ? "1111" : "0000");
        TextView error = (TextView) view(R.id.fragment_register_otp_tvError);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The code is incorrect", error.getText().toString());
        type(R.id.fragment_register_otp_pinView, code);
        // peek waits without consuming, and getNextStartedActivity below then takes the intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeRestaurantActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(AppPreferences.getInstance().isOwner());
        assertEquals("IQD", ShabApp.getInstance().getRegistrationRequest().getCurrency());

        // Signed out on this device, the new owner logs in with the e-mail and password chosen above.
        AppPreferences.getInstance().clear();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(view(R.id.fragment_startup_tvLogin));
        tap(view(R.id.fragment_startup_btnOwnerLogin));
        type(R.id.fragment_login_etEmail, "tigris@grill.test");
        type(R.id.fragment_login_etPassword, "tigris99");
        tap(view(R.id.fragment_login_btnNext));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("tigris@grill.test", AppPreferences.getInstance().getValue("email", ""));
    }

    @Test
    public void skipPhonePassesRecaptchaAndRegistersDeliveryStore() throws Exception {
        typeAndLocation(R.id.fragment_store_type_tvOnlineDelivery, "Euphrates Market", 33.3152, 44.3661);
        passwordAndEmail("market77", "market@euphrates.test");
        waitUntil(() -> top() instanceof RegisterMobileFragment);
        // Skipping the phone goes through the reCAPTCHA check set up in setUp; the online-delivery
        // type opens the delivery home and leaves no phone number stored.
        tap(view(R.id.fragment_register_mobile_tvSkip));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeDeliveryActivityNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", AppPreferences.getInstance().getValue("phoneNumber", ""));
    }

    @Test
    public void emailAlreadyRegisteredIsShownInline() throws Exception {
        typeAndLocation(R.id.fragment_store_type_llRestaurant, "Second Place", 33.3152, 44.3661);
        // The owner e-mail already exists on the stub server, so the e-mail step must refuse it
        // and stay on that screen.
        passwordAndEmail("second99", stubs.server.BackendServer.REST_OWNER_EMAIL);
        TextView error = (TextView) view(R.id.fragment_register_email_tvError);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("This email is already registered", error.getText().toString());
        assertTrue(top() instanceof RegisterEmailFragment);
    }

    @Test
    public void outsideIraqTheAccessCodeGateOpens() throws Exception {
        // The shadow geocoder returns no address for these coordinates, and the test waits for the
        // access-code dialog among the fragments.
        typeAndLocation(R.id.fragment_store_type_llRestaurant, "Far Away", 48.8566, 2.3522);
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EnterCodeDialog));
        assertFalse(top() instanceof RegisterPasswordFragment);
    }

    @Test
    public void leavingTheLocationScreenBeforeTheAddressArrivesShowsNothingLater() throws Exception {
        List<Runnable> geocoding = new ArrayList<>();
        // Queues AsyncTask work in the list instead of running it, so the address lookup can be
        // held until after the user goes back; exactly one task is expected.
        ShadowPausedAsyncTask.overrideExecutor(geocoding::add);
        deviceAt(33.3152, 44.3661);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(view(R.id.fragment_startup_tvRegister));
        tap(view(R.id.fragment_store_type_llRestaurant));
        ((Switch) view(R.id.agree_switch)).setChecked(true);
        tap(view(R.id.fragment_store_type_btnNext));
        tap(view(R.id.fragment_register_select_location_llLocation));
        LocationPickerDialog picker = (LocationPickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(LocationPickerDialog.class.getSimpleName());
        tap(picker.getView().findViewById(R.id.dialog_location_picker_tvCurrent));
        assertEquals(1, geocoding.size());

        // back to the store types, then the address lookup finishes
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the held lookup only after the back press has settled; the idle that follows lets
        // any result it posts reach the main thread.
        geocoding.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Restores the normal executor so later tests run their AsyncTasks again.
        ShadowPausedAsyncTask.reset();
        assertNotNull(view(R.id.fragment_store_type_btnNext));
        // The store type screen is still on top, and no dialog appeared from the late result.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }
}
