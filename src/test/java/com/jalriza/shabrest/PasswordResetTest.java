/*
 * Drives the forgotten-password flow through the real login screens under Robolectric, against the
 * backend that TestBackend points to. The static registerOwner helper creates an account over
 * plain HTTP before the UI is built. The private helpers top, view and type always act on
 * whichever fragment currently fills the login container, so each step resolves its view ids after
 * the previous screen has been replaced. waitUntil bridges the asynchronous server replies between
 * steps.
 */
package com.jalriza.shabrest;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalriza.shabrest.activity.HomeRestaurantActivity;
import com.jalriza.shabrest.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.dialog.SuccessDialog;
import app.ui.fragments.LoginFragment;
import app.ui.fragments.OtpFragment;
import app.ui.fragments.ResetPasswordFragment;
import stubs.server.AccountHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password: login → Forgot password → code → new password → log in with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /**
     * Assigned by each test before any helper runs; top, view and type dereference it, so calling
     * them earlier throws a NullPointerException.
     */
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
    }

    /** Creates a restaurant owner on the backend (sign-up by e-mail) and returns the reply's data. */
    static JsonObject registerOwner(String email, String password) throws Exception {
        // Posts a JSON sign-up to the backend's restaurantRegister endpoint, bypassing the UI so
        // the test has an account to reset.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.url() + "restaurantRegister").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Email and password are spliced in unescaped, so they must not contain quotes or
        // backslashes or the JSON body breaks.
        String body = "{\"emailId\":\"" + email + "\",\"password\":\"" + password
                + "\",\"restaurantName\":\"Reset Cafe\",\"storeType\":\"restaurant\",\"deviceType\":\"android\"}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() return the whole reply as one token; an empty reply
        // throws NoSuchElementException instead.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonObject reply = JsonParser.parseString(s.next()).getAsJsonObject();
            // Any settings.status other than 1 fails the calling test here, before data is
            // returned.
            assertEquals(1, reply.getAsJsonObject("settings").get("status").getAsInt());
            return reply.getAsJsonObject("data");
        }
    }

    private Fragment top() {
        // Returns a different fragment after each navigation, since screens replace one another in
        // this container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_loginContainer);
    }

    private View view(int id) {
        // getView() is null if the top fragment has no view yet, which would throw here.
        return top().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    @Test
    public void resetWithEmailedCodeThenLogInWithNewPassword() throws Exception {
        String email = "forgetful@cafe.test";
        registerOwner(email, "oldpass1");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Startup screen, then owner login, then the forgot-password link.
        tap(view(R.id.fragment_startup_tvLogin));
        tap(view(R.id.fragment_startup_btnOwnerLogin));
        tap(view(R.id.fragment_login_tvForgotPassword));
        type(R.id.fragment_register_email_etEmail, email);
        tap(view(R.id.fragment_register_email_btnNext));
        // Sending the email triggers a server round trip, so the OTP screen appears only later.
        waitUntil(() -> top() instanceof OtpFragment);

        // A wrong code is shown inline under the pin; the code from the server log goes through.
        String code = AccountHandlers.lastOtp(email);
        // Always types a code that differs from the real one: "1111" when the real code is "0000",
        // otherwise "0000".
        type(R.id.fragment_register_otp_pinView, code.equals("0000") ? "1111" : "0000");
        TextView error = (TextView) view(R.id.fragment_register_otp_tvError);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The code is incorrect", error.getText().toString());
        type(R.id.fragment_register_otp_pinView, code);
        waitUntil(() -> top() instanceof ResetPasswordFragment);

        type(R.id.fragment_reset_password_etPassword, "newpass2");
        type(R.id.fragment_reset_password_etPasswordConfirm, "newpass2");
        tap(view(R.id.fragment_reset_password_btnNext));
        // SuccessDialog is looked up by its simple class name used as the fragment tag.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(SuccessDialog.class.getSimpleName()) != null);
        DialogFragment done = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SuccessDialog.class.getSimpleName());
        tap(done.getDialog().findViewById(R.id.btnOk));
        assertTrue(top() instanceof LoginFragment);

        type(R.id.fragment_login_etEmail, email);
        // Trying the old password first proves the reset actually replaced it rather than leaving
        // both working.
        type(R.id.fragment_login_etPassword, "oldpass1");
        tap(view(R.id.fragment_login_btnNext));
        waitUntil(() -> SignInTest.findText(activity.getWindow().getDecorView(), "Invalid email or password"));
        type(R.id.fragment_login_etPassword, "newpass2");
        tap(view(R.id.fragment_login_btnNext));
        // peek leaves the recorded intent in place so the next line can consume it with
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeRestaurantActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownEmailIsShownInline() throws Exception {
        // No owner is registered in this test, so the address is expected to be rejected.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(view(R.id.fragment_startup_tvLogin));
        tap(view(R.id.fragment_startup_btnOwnerLogin));
        tap(view(R.id.fragment_login_tvForgotPassword));
        type(R.id.fragment_register_email_etEmail, "nobody@nowhere.test");
        tap(view(R.id.fragment_register_email_btnNext));
        // The flow does not advance, so the error view is read from the email screen itself.
        TextView error = (TextView) view(R.id.fragment_register_email_tvError);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No account uses this email", error.getText().toString());
    }
}
