/*
 * Drives the account settings screen of a newly registered owner inside SettingsActivity, reached
 * by tapping the hub's Account row as a user would. Each test starts with openAs, which registers
 * the owner, stores the account in AppPreferences and opens the screen. The helpers then resolve
 * every view id against whichever fragment currently sits in the settings container. Email and
 * phone changes are finished with the one-time code that AccountHandlers last issued for the new
 * address or number, and the tests wait for AccountSettingsFragment to return before checking the
 * result.
 */
package com.jalriza.shabrest;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.activity.SettingsActivity;
import com.jalriza.shabrest.model.response.RestaurantAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.fragments.AccountSettingsFragment;
import app.ui.fragments.ChangePasswordFragment;
import app.ui.fragments.OtpVerifyFragment;
import app.ui.fragments.UpdateMobileFragment;
import app.util.AppPreferences;
import stubs.server.AccountHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Account settings, opened as the app does: SettingsActivity (the hub, SettingsMainFragment) →
 * the Account row.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * The activity opened by openAs. top() and the view helpers read through it, so openAs must
     * run first in each test.
     */
    private SettingsActivity host;

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
    }

    /** A new owner (e-mail sign-up) signed in on this device, on the account settings screen. */
    private void openAs(String email) throws Exception {
        // Registers with the password "first123", which changesOwnPasswordAfterWrongCurrentOne
        // later types as the correct current password.
        JsonObject account = PasswordResetTest.registerOwner(email, "first123");
        // Saving the server's account JSON as a RestaurantAccount leaves this device signed in
        // without going through the login screens.
        AppPreferences.getInstance().saveUser(new Gson().fromJson(account, RestaurantAccount.class));
        host = SettingsTest.open(false);
        tap(view(R.id.fragment_settings_main_llAccount));
        assertTrue(top() instanceof AccountSettingsFragment);
    }

    /**
     * Returns whatever fragment is in the settings container now. This changes after every
     * navigation, which is why view() looks ids up through it rather than through the activity.
     */
    private Fragment top() {
        return host.getSupportFragmentManager().findFragmentById(R.id.activity_settingsContainer);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void showsEmailPhoneAndTypeAndChangesEmailWithCode() throws Exception {
        openAs("settings@cafe.test");
        assertEquals("settings@cafe.test", text(R.id.fragment_accountsettings_tvEmail));
        // A fresh e-mail sign-up has no phone, so the row shows its prompt text instead of a
        // number.
        assertEquals("Please add your phone", text(R.id.fragment_accountsettings_tvPhone));
        assertEquals("Restaurant", text(R.id.fragment_accountsettings_tvType));

        tap(view(R.id.fragment_accountsettings_llEmail));
        assertTrue(top() instanceof UpdateMobileFragment);
        // The email row opens UpdateMobileFragment, and the new address goes into its e-mail
        // field.
        type(R.id.dialog_login_etEmail, "renamed@cafe.test");
        tap(view(R.id.fragment_register_email_btnNext));
        waitUntil(() -> top() instanceof OtpVerifyFragment);
        // The code is the one the stub server issued for the new address. The test makes no
        // confirm tap after typing it, and the wait below covers the verification round trip.
        type(R.id.fragment_register_otp_pinView, AccountHandlers.lastOtp("renamed@cafe.test"));
        waitUntil(() -> top() instanceof AccountSettingsFragment);
        assertEquals("renamed@cafe.test", text(R.id.fragment_accountsettings_tvEmail));
        // The new address must appear both on screen and in the stored preferences.
        assertEquals("renamed@cafe.test", AppPreferences.getInstance().getValue("email", ""));
    }

    @Test
    public void changesOwnPasswordAfterWrongCurrentOne() throws Exception {
        openAs("password@cafe.test");
        tap(view(R.id.fragment_accountsettings_llPassword));
        assertTrue(top() instanceof ChangePasswordFragment);
        // First attempt: a wrong current password must keep the user on the form and show the
        // server's error.
        type(R.id.fragment_change_password_etPasswordCurrent, "not-it");
        type(R.id.fragment_change_password_etPassword, "second123");
        tap(view(R.id.fragment_change_password_btnNext));
        // The error view is captured once because the form stays on top after the failed request.
        // The wait polls until its text is filled in.
        TextView error = (TextView) view(R.id.fragment_change_password_tvError);
        waitUntil(() -> error.getText().length() > 0);
        assertEquals("The current password is incorrect", error.getText().toString());

        // Both fields are typed again before the second attempt.
        type(R.id.fragment_change_password_etPasswordCurrent, "first123");
        type(R.id.fragment_change_password_etPassword, "second123");
        tap(view(R.id.fragment_change_password_btnNext));
        waitUntil(() -> top() instanceof AccountSettingsFragment);
        // the snackbar is added to the screen by a posted message, which can run after the pop
        waitUntil(() -> SignInTest.findText(host.getWindow().getDecorView(), "Password has been changed successfully"));
    }

    @Test
    public void changesPhoneWithCode() throws Exception {
        openAs("phone@cafe.test");
        // The phone row itself only tells the owner how to change the number.
        tap(view(R.id.fragment_accountsettings_llPhone));
        assertEquals("To change your phone number, please contact support", ShadowToast.getTextOfLatestToast());

        // Because the row only shows a toast, the test pushes the phone form itself over the
        // current fragment, with BUNDLE_KEY_LOGIN_BY set to 1.
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_LOGIN_BY", 1);
        UpdateMobileFragment phone = new UpdateMobileFragment();
        phone.setArguments(args);
        host.pushFragment(R.id.activity_settingsContainer, top(), phone, false, false);
        waitUntil(() -> top() instanceof UpdateMobileFragment);
        // Selects the country entry whose label ends in " +964". If several match, the last one
        // wins, since the loop does not stop.
        Spinner picker = (Spinner) view(R.id.dialog_login_countryCodePicker);
        for (int i = 0; i < picker.getCount(); i++)
            if (picker.getItemAtPosition(i).toString().endsWith(" +964")) picker.setSelection(i);
        type(R.id.dialog_login_etMobile, "7709876543");
        tap(view(R.id.fragment_register_email_btnNext));
        waitUntil(() -> top() instanceof OtpVerifyFragment);
        // The stub keys the code by the full number, the chosen code joined to the typed digits:
        // "+964" + "7709876543" = "+9647709876543".
        type(R.id.fragment_register_otp_pinView, AccountHandlers.lastOtp("+9647709876543"));
        waitUntil(() -> top() instanceof AccountSettingsFragment);
        assertEquals("+9647709876543", text(R.id.fragment_accountsettings_tvPhone));
    }
}
