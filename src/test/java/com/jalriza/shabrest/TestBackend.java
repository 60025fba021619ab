package com.jalriza.shabrest;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.database.AppDatabase;

import org.robolectric.Robolectric;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.widget.ViewFlipper;
import android.view.ViewGroup;
import app.dialog.SetTextDialog;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.AppPreferences;
import stubs.server.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one backend replacement per Robolectric sandbox on a free port of this machine, which the app
 * reaches through the "shabrest.api.url", "shabrest.recaptcha.url" and "shabrest.checkout.url"
 * settings; and a clean preferences singleton for
 * each test's new application.
 */
public final class TestBackend {

    private TestBackend() {
    }

    /** This sandbox's backend replacement: a test under other graphics runs in another sandbox. */
    private static String url;

    public static synchronized String url() {
        if (url == null) url = BackendServer.start(0).baseUrl();
        System.setProperty("shabrest.api.url", url);
        // the other server addresses the jobs use go to the backend replacement too
        System.setProperty("shabrest.recaptcha.url", url + "recaptcha/siteverify");
        System.setProperty("shabrest.checkout.url", url.replace("/api/", "/billing/PayBills"));
        return url;
    }

    /**
     * Drops the preferences, database and local-broadcast singletons, which would still hold the
     * previous test's application.
     */
    public static void resetAppState() throws Exception {
        clear(AppPreferences.class, "instance");
        clear(AppDatabase.class, "INSTANCE");
        // the broadcast singleton still holds the earlier tests' screens, which would answer this
        // test's broadcasts ("newNoti") with requests of their own
        clear(LocalBroadcastManager.class, "mInstance");
        // FileProvider keeps the first application's folders for good
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Logs in through the start screen's owner login, as a user does; returns once the app has
     * saved the user and opened its home screen.
     */
    public static LoginActivity signIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.fragment_startup_tvLogin));
        tap(login.findViewById(R.id.fragment_startup_btnOwnerLogin));
        ((EditText) login.findViewById(R.id.fragment_login_etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.fragment_login_etPassword)).setText(password);
        tap(login.findViewById(R.id.fragment_login_btnNext));
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** Taps a view the way a user does: after the screens' one-second tap guard has passed. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while replies come from the backend. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T f = find(activity, type);
        assertNotNull(type.getSimpleName(), f);
        return f;
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws InterruptedException {
        waitUntil(() -> find(activity, type) != null);
        settle();
        return find(activity, type);
    }

    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) found = type.cast(f);
        }
        return found;
    }

    /** The text field the name dialog shows. */
    static EditText input(SetTextDialog dialog) {
        ViewFlipper flipper = dialog.requireView().findViewById(R.id.dialog_set_text_vfContent);
        return firstEditText(flipper.getCurrentView());
    }

    static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
