/*
 * Checks the logged-out launch. After stored state is reset, LoginActivity shows StartupFragment
 * in its container, and tapping the login text reveals the role row with owner login, staff login
 * and register.
 */
package com.jalriza.shabrest;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalriza.shabrest.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.fragments.StartupFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that stored state left by an earlier test does not carry over
        // into this start.
        TestBackend.resetAppState();
    }

    @Test
    public void loggedOutStartShowsStartupScreenWithOwnerStaffAndRegister() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.activity_loginContainer);
        assertTrue(shown instanceof StartupFragment);

        View roles = activity.findViewById(R.id.fragment_startup_llLoginRoleWise);
        // INVISIBLE, not GONE, so the row keeps its layout space before the tap.
        assertEquals(View.INVISIBLE, roles.getVisibility());
        TestBackend.tap(activity.findViewById(R.id.fragment_startup_tvLogin));
        assertEquals(View.VISIBLE, roles.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_startup_btnOwnerLogin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_startup_btnStaffLogin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_startup_tvRegister).getVisibility());
    }
}
