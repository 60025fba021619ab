/*
 * Drives the sign-in screens under Robolectric against the backend replacement and checks where
 * each path ends: the activity started next, the flags and token in AppPreferences, and the local
 * database. Some tests sign in through TestBackend.signIn and read the Intent it left behind.
 * Others build LoginActivity themselves, tap through the startup screen and fill the form fields.
 * Steps that wait for a server reply poll with waitUntil, and findText searches the whole view
 * tree for a message the screen shows.
 */
package com.jalriza.shabrest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.activity.HomeRestaurantActivity;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.database.TableModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppPreferences;
import stubs.server.BackendServer;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logged-in start, log in, log out, through the app's screens and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the value url() returns is not used here, only the call.
        TestBackend.url();
        TestBackend.resetAppState();
    }

    /**
     * Builds and sets up a fresh LoginActivity, taps the startup screen's login link and then the
     * given role button, which leaves that role's form showing. It is used with the staff button
     * as well as the owner button.
     */
    private static LoginActivity openOwnerLogin(int roleButton) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(activity.findViewById(R.id.fragment_startup_tvLogin));
        tap(activity.findViewById(roleButton));
        return activity;
    }

    private static void fill(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Signs in through TestBackend and returns the Intent that the returned LoginActivity started
     * next. getNextStartedActivity consumes that Intent from the shadow's queue and gives null if
     * nothing was started.
     */
    private static Intent loginAs(String email, String password) throws InterruptedException {
        return shadowOf(TestBackend.signIn(email, password)).getNextStartedActivity();
    }

    @Test
    public void ownerLoginSavesUserAndOpensRestaurantHome() throws Exception {
        Intent home = loginAs(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        assertEquals(HomeRestaurantActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(AppPreferences.getInstance().isLoggedIn());
        assertTrue(AppPreferences.getInstance().isOwner());
        assertFalse(AppPreferences.getInstance().getToken().isEmpty());
    }

    @Test
    public void deliveryStoreLoginOpensDeliveryHome() throws Exception {
        Intent home = loginAs(BackendServer.STORE_OWNER_EMAIL, BackendServer.STORE_OWNER_PASSWORD);
        assertEquals(HomeDeliveryActivityNew.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void staffLoginByPhoneReachesHomeAsSupervisor() throws Exception {
        LoginActivity activity = openOwnerLogin(R.id.fragment_startup_btnStaffLogin);
        fill(activity, R.id.fragment_login_etPhone, BackendServer.SUPERVISOR_PHONE);
        fill(activity, R.id.fragment_login_etPassword, BackendServer.SUPERVISOR_PASSWORD);
        tap(activity.findViewById(R.id.fragment_login_btnNext));
        // peekNextStartedActivity leaves the Intent queued, unlike getNextStartedActivity; the
        // wait only needs to know that some activity was started after the server replied.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The supervisor flag comes from the phone login's answer, since nothing on the screen
        // sets it.
        assertTrue(AppPreferences.getInstance().isSupervisor());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysLoggedOut() throws Exception {
        LoginActivity activity = openOwnerLogin(R.id.fragment_startup_btnOwnerLogin);
        fill(activity, R.id.fragment_login_etEmail, BackendServer.REST_OWNER_EMAIL);
        fill(activity, R.id.fragment_login_etPassword, "wrong-password");
        tap(activity.findViewById(R.id.fragment_login_btnNext));
        // The decor view covers the whole activity window, so the message is found wherever the
        // screen places it.
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> findText(root, "Invalid email or password"));
        // Checked only after the message appeared, so the refused login has finished and no home
        // screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppPreferences.getInstance().isLoggedIn());
    }

    @Test
    public void emptyEmailKeepsNextDisabled() {
        // No server call happens in this test: the Next button's enabled state follows the field
        // contents as each setText runs.
        LoginActivity activity = openOwnerLogin(R.id.fragment_startup_btnOwnerLogin);
        fill(activity, R.id.fragment_login_etEmail, "");
        fill(activity, R.id.fragment_login_etPassword, BackendServer.REST_OWNER_PASSWORD);
        assertFalse(activity.findViewById(R.id.fragment_login_btnNext).isEnabled());
        fill(activity, R.id.fragment_login_etEmail, BackendServer.REST_OWNER_EMAIL);
        assertTrue(activity.findViewById(R.id.fragment_login_btnNext).isEnabled());
    }

    @Test
    public void loggedInStartRoutesByStoreType() {
        // Writes the stored user directly instead of signing in, so LoginActivity starts as
        // already logged in; between the two activities only storeType changes, so it alone
        // decides the home screen.
        AppPreferences.getInstance().putValue("userId", "u1");
        AppPreferences.getInstance().putValue("storeType", "delivery-store");
        LoginActivity store = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeDeliveryActivityNew.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        // A second activity is built because the first one already made its routing choice during
        // setup.
        AppPreferences.getInstance().putValue("storeType", "restaurant");
        LoginActivity restaurant = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeRestaurantActivity.class.getName(),
                shadowOf(restaurant).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsUserAndShowsLogin() throws Exception {
        loginAs(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        // A table row inserted before logout lets the test see that logout empties the local table
        // data as well as the preferences.
        TableModel table = new TableModel();
        table.setId("t1");
        ShabApp.getInstance().getDatabase().tableDao().insert(table);
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        tap(home.findViewById(R.id.home_btnLogout));
        assertTrue(ShabApp.getInstance().getDatabase().tableDao().getAll().isEmpty());
        assertFalse(AppPreferences.getInstance().isLoggedIn());
        assertEquals("", AppPreferences.getInstance().getToken());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly. contentEquals compares the characters of any CharSequence, so styled or editable
     * text matches too. It returns true at the first match and false when no view in the subtree
     * has it.
     */
    static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
