/*
 * Each test signs in as the restaurant owner in setUp, then opens the restaurant home with the
 * staff list inside it and waits for the first sync. From there it drives the list, the add flow
 * or the details screen through taps and typed text. Results are checked in three places: the rows
 * the RecyclerView binds, the local admin cache read through adminDao, and the backend's own
 * record, read through StaffHandlers.staffJson or a direct HTTP call to the login endpoint.
 * Asynchronous steps are followed by waitUntil on a visible effect and by settle before views are
 * read.
 */
package com.jalriza.shabrest;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalriza.shabrest.activity.HomeRestaurantActivity;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.database.entity.Admin;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.dialog.AddAdminsOptionsDialog;
import app.dialog.ConfirmationDialog;
import app.dialog.SetTextDialog;
import app.ui.fragments.AddAdminFragment;
import app.ui.fragments.AdminDetailsFragment;
import app.ui.fragments.AdminListFragment;
import app.ui.fragments.ChangePasswordFragment;
import app.ui.fragments.RoleInfoFragment;
import app.util.AppPreferences;
import stubs.server.BackendServer;
import stubs.server.StaffHandlers;

import static com.jalriza.shabrest.TestBackend.settle;
import static com.jalriza.shabrest.TestBackend.fragment;
import static com.jalriza.shabrest.TestBackend.shown;
import static com.jalriza.shabrest.TestBackend.find;
import static com.jalriza.shabrest.TestBackend.input;
import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Staff list, add a supervisor or waiter, staff details: the staff screen as the restaurant
 * home screen hosts it (AdminListFragment pushed into its fragmentContainer), through the loaders
 * to the backend replacement; a member added there signs in on the staff login, a deleted one no
 * longer can.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    /**
     * Shared by all tests for newPhone; it is created without a seed, so the numbers differ from
     * run to run.
     */
    private static final Random RANDOM = new Random();
    /**
     * The signed-in owner's restaurant id, read in setUp after sign-in. Staff are seeded under it,
     * and a new waiter's login must end up with the same id.
     */
    private String restId;

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
        // Every test works as the restaurant owner; the returned activity is not used further.
        LoginActivity login = TestBackend.signIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        restId = AppPreferences.getInstance().getRestId();
    }

    // ------------------------------------------------------------------ staff list

    @Test
    public void listShowsServerStaffInSectionsAndReplacesTheCache() throws Exception {
        // A waiter that exists only in the local cache; the sync must drop it from both the list
        // and the cache.
        Admin stale = new Admin();
        stale.setId("5f0000000000000000000001");
        stale.setName("Gone Waiter");
        stale.setAccessType("waiter");
        ShabApp.getInstance().getDatabase().adminDao().insert(stale);
        // Seeds a waiter on the backend under the owner's restaurant, with a fresh number so it
        // cannot clash with one already registered.
        StaffHandlers.seedStaff(restId, "waiter", "Wally Waiter", "+1", newPhone(), "wally123");

        HomeRestaurantActivity home = openStaff();
        List<String> names = names(list(home));
        // Rows come in sections: the Supervisors header first with supervisors under it, then the
        // Admins header with waiters below. The supervisor row checked here is not seeded by this
        // test.
        assertEquals("Supervisors", names.get(0));
        assertTrue(names.contains("Sam Supervisor"));
        assertTrue(names.indexOf("Admins") > names.indexOf("Sam Supervisor"));
        assertTrue(names.indexOf("Wally Waiter") > names.indexOf("Admins"));
        assertFalse(names.contains("Gone Waiter"));
        // row scrolls the list so that the holder at that position is bound before its status text
        // is read.
        View wally = row(list(home), names.indexOf("Wally Waiter"));
        assertEquals("Active", text(wally, R.id.itemlist_admins_item_tvStatus));

        List<String> cached = new ArrayList<>();
        // Cache entries are read back by access type; the seeded waiter must be there and the
        // stale one gone.
        for (Admin a : ShabApp.getInstance().getDatabase().adminDao().getDataList("waiter")) cached.add(a.getName());
        assertTrue(cached.contains("Wally Waiter"));
        assertFalse(cached.contains("Gone Waiter"));
        // The sync also stores a positive max_admins value, which the add button checks when
        // tapped (see noAddOptionsWhenThePlanHasNoPlaceLeft).
        assertTrue(AppPreferences.getInstance().getValue("max_admins", 0) > 0);
    }

    // ------------------------------------------------------------------ add a supervisor or waiter

    @Test
    public void addWaiterWhoThenSignsInOnTheStaffLogin() throws Exception {
        HomeRestaurantActivity home = openStaff();

        tap(fragment(home, AdminListFragment.class).requireView().findViewById(R.id.ibAdd));
        AddAdminsOptionsDialog options = shown(home, AddAdminsOptionsDialog.class);
        // The waiter info icon opens a role sheet that shows the admin section and hides the
        // supervisor one, so on screen the waiter role is labelled Admin.
        tap(options.requireView().findViewById(R.id.dialogAddAdminsOptions_ivInfoWaitor));
        RoleInfoFragment info = shown(home, RoleInfoFragment.class);
        assertEquals(View.VISIBLE, info.requireView().findViewById(R.id.fragment_role_info_llAdmin).getVisibility());
        assertEquals(View.GONE, info.requireView().findViewById(R.id.fragment_role_info_llSupervisor).getVisibility());
        // Back closes the info sheet; settle lets the fragment transaction finish before the add
        // button is tapped again.
        home.onBackPressed();
        settle();

        tap(fragment(home, AdminListFragment.class).requireView().findViewById(R.id.ibAdd));
        options = shown(home, AddAdminsOptionsDialog.class);
        // button2 opens the form for the waiter role, titled Admin; button1 further down opens the
        // supervisor form.
        tap(options.requireView().findViewById(R.id.dialogAddAdminsOptions_button2));
        View form = shown(home, AddAdminFragment.class).requireView();
        assertEquals("Admin", text(form, R.id.tvTitle));
        String phone = newPhone();
        ((EditText) form.findViewById(R.id.fragment_add_new_admin_etMobile)).setText(phone);
        ((EditText) form.findViewById(R.id.fragment_add_new_admin_etName)).setText("Walt Newman");
        ((EditText) form.findViewById(R.id.fragment_add_new_admin_etPassword)).setText("ab");
        // With mobile and name filled, a two-character password keeps Add disabled; the
        // eight-character one set next enables it.
        assertFalse(form.findViewById(R.id.fragment_add_new_admin_btnAdd).isEnabled());
        ((EditText) form.findViewById(R.id.fragment_add_new_admin_etPassword)).setText("walt1234");
        assertTrue(form.findViewById(R.id.fragment_add_new_admin_btnAdd).isEnabled());
        tap(form.findViewById(R.id.fragment_add_new_admin_btnAdd));

        // The form removes itself once the server has accepted the new member; settle then lets
        // the refreshed list lay out.
        waitUntil(() -> find(home, AddAdminFragment.class) == null);
        settle();
        assertTrue(names(list(home)).contains("Walt Newman"));
        // The new member must also be cached under the waiter access type.
        boolean cached = false;
        for (Admin a : ShabApp.getInstance().getDatabase().adminDao().getDataList("waiter"))
            cached |= "Walt Newman".equals(a.getName());
        assertTrue(cached);

        // The same number cannot be added twice: the server's answer shows under the field.
        tap(fragment(home, AdminListFragment.class).requireView().findViewById(R.id.ibAdd));
        // The number was just registered as a waiter; here it is refused through the supervisor
        // form as well.
        tap(shown(home, AddAdminsOptionsDialog.class).requireView().findViewById(R.id.dialogAddAdminsOptions_button1));
        View again = shown(home, AddAdminFragment.class).requireView();
        assertEquals("Supervisor", text(again, R.id.tvTitle));
        ((EditText) again.findViewById(R.id.fragment_add_new_admin_etMobile)).setText(phone);
        ((EditText) again.findViewById(R.id.fragment_add_new_admin_etName)).setText("Walt Again");
        ((EditText) again.findViewById(R.id.fragment_add_new_admin_etPassword)).setText("walt1234");
        tap(again.findViewById(R.id.fragment_add_new_admin_btnAdd));
        TextView error = again.findViewById(R.id.fragment_add_new_admin_tvErrorMobile);
        // The error appears only after the server answers, so the test waits for the error view to
        // become visible.
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("This mobile number is already registered", error.getText().toString());

        // The new waiter signs in on the staff login.
        tap(home.findViewById(R.id.home_btnLogout));
        assertFalse(AppPreferences.getInstance().isLoggedIn());
        // A new LoginActivity is needed because logout left the app signed out; the staff form
        // signs in by phone with the number and password used when the member was added.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.fragment_startup_tvLogin));
        tap(login.findViewById(R.id.fragment_startup_btnStaffLogin));
        ((EditText) login.findViewById(R.id.fragment_login_etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.fragment_login_etPassword)).setText("walt1234");
        tap(login.findViewById(R.id.fragment_login_btnNext));
        waitUntil(() -> AppPreferences.getInstance().isLoggedIn());
        // Being logged in is not enough: the stored access type and restaurant id show that the
        // member signed in as a waiter of this owner's restaurant.
        assertEquals("waiter", AppPreferences.getInstance().getValue("accessType", ""));
        assertEquals(restId, AppPreferences.getInstance().getRestId());
    }

    @Test
    public void noAddOptionsWhenThePlanHasNoPlaceLeft() throws Exception {
        HomeRestaurantActivity home = openStaff();
        // Set after the list has loaded, so the sync that first wrote the limit cannot overwrite
        // it; the limit is checked when ibAdd is tapped.
        AppPreferences.getInstance().putValue("max_admins", 0);
        View screen = fragment(home, AdminListFragment.class).requireView();
        tap(screen.findViewById(R.id.ibAdd));
        // No options dialog opens; the list screen shows its limit error instead.
        assertNull(find(home, AddAdminsOptionsDialog.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_admin_list_tvMaxAdminError).getVisibility());
    }

    // ------------------------------------------------------------------ staff details

    @Test
    public void renameSwitchOffResetPasswordAndDelete() throws Exception {
        String phone = newPhone();
        // Seeded with country code +1 and a fresh number; staffLogin sends +1, so it can sign in
        // as this member.
        String id = StaffHandlers.seedStaff(restId, "waiter", "Rita Runner", "+1", phone, "rita1234");
        HomeRestaurantActivity home = openStaff();
        tap(row(list(home), names(list(home)).indexOf("Rita Runner")));
        View details = shown(home, AdminDetailsFragment.class).requireView();
        assertEquals("Rita Runner", text(details, R.id.fragment_admin_details_tvName));
        // The phone row joins country code and number with no separator, and a waiter carries the
        // role label Driver.
        assertEquals("+1" + phone, text(details, R.id.fragment_admin_details_tvPhone));
        assertEquals("Driver", text(details, R.id.fragment_admin_details_tvRole));

        // Rename.
        tap(details.findViewById(R.id.fragment_admin_details_rlName));
        SetTextDialog rename = shown(home, SetTextDialog.class);
        input(rename).setText("Rita Rider");
        tap(rename.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        // Waits on the backend record rather than the screen, so the rename has reached the server
        // before the label is checked.
        waitUntil(() -> "Rita Rider".equals(StaffHandlers.staffJson(id).get("name").getAsString()));
        assertEquals("Rita Rider", text(details, R.id.fragment_admin_details_tvName));

        // Switched off, the member cannot sign in; switched on again, can.
        tap(details.findViewById(R.id.fragment_admin_details_swStatus));
        // The status switch toggles the member between inactive and active on the server, and each
        // wait reads the stored status before a login is tried.
        waitUntil(() -> "inactive".equals(StaffHandlers.staffJson(id).get("status").getAsString()));
        // staffLogin goes straight to the login endpoint, so the owner stays signed in to the app
        // while the member's login is checked; 0 means refused, 1 accepted.
        assertEquals(0, staffLogin(phone, "rita1234"));
        tap(details.findViewById(R.id.fragment_admin_details_swStatus));
        waitUntil(() -> "active".equals(StaffHandlers.staffJson(id).get("status").getAsString()));
        assertEquals(1, staffLogin(phone, "rita1234"));

        // Reset the password (admin mode): the current password is the signed-in owner's own.
        tap(details.findViewById(R.id.fragment_admin_details_rlPassword));
        View change = shown(home, ChangePasswordFragment.class).requireView();
        ((EditText) change.findViewById(R.id.fragment_change_password_etPasswordCurrent)).setText("not-my-password");
        ((EditText) change.findViewById(R.id.fragment_change_password_etPassword)).setText("rita5678");
        tap(change.findViewById(R.id.fragment_change_password_btnNext));
        TextView error = change.findViewById(R.id.fragment_change_password_tvError);
        // Waits for visible, non-empty error text before comparing it with the server's message.
        waitUntil(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertEquals("The current password is incorrect", error.getText().toString());
        ((EditText) change.findViewById(R.id.fragment_change_password_etPasswordCurrent)).setText(BackendServer.REST_OWNER_PASSWORD);
        ((EditText) change.findViewById(R.id.fragment_change_password_etPassword)).setText("rita5678");
        tap(change.findViewById(R.id.fragment_change_password_btnNext));
        // Success closes the change form; the confirmation text is then searched for anywhere in
        // the home window.
        waitUntil(() -> find(home, ChangePasswordFragment.class) == null);
        settle();
        assertTrue(findText(home.getWindow().getDecorView(), "Password has been changed successfully"));
        // After the reset, the old password is refused and the new one accepted.
        assertEquals(0, staffLogin(phone, "rita1234"));
        assertEquals(1, staffLogin(phone, "rita5678"));

        // Delete: back on the list without the member, who can no longer sign in.
        tap(details.findViewById(R.id.fragment_admin_details_rlDelete));
        ConfirmationDialog confirm = shown(home, ConfirmationDialog.class);
        // The confirmation dialog's positive button has the same id as SetTextDialog's.
        tap(confirm.requireView().findViewById(R.id.dialog_set_text_btnPositive));
        // Deleting closes the details screen and returns to the list, which must no longer show
        // the renamed member.
        waitUntil(() -> find(home, AdminDetailsFragment.class) == null);
        settle();
        assertFalse(names(list(home)).contains("Rita Rider"));
        // The backend record must be gone; the cache is checked by id because the name changed
        // during the test.
        assertNull(StaffHandlers.staffJson(id));
        for (Admin a : ShabApp.getInstance().getDatabase().adminDao().getDataList("waiter"))
            assertFalse(id.equals(a.getId()));
        assertEquals(0, staffLogin(phone, "rita5678"));
    }

    // ------------------------------------------------------------------ helpers

    private HomeRestaurantActivity openStaff() throws InterruptedException {
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        home.pushFragment(R.id.fragmentContainer, null, new AdminListFragment(), false, false);
        // Pull-to-refresh is enabled once the first sync has ended.
        waitUntil(() -> find(home, AdminListFragment.class) != null
                && ((SwipeRefreshLayout) find(home, AdminListFragment.class).requireView()
                .findViewById(R.id.fragment_admin_list_swLayout)).isEnabled());
        // settle after the wait lets the rows bound by the first sync lay out before callers read
        // them.
        settle();
        return home;
    }

    private static RecyclerView list(FragmentActivity home) {
        return fragment(home, AdminListFragment.class).requireView().findViewById(R.id.fragment_admin_list_rvAdmin);
    }

    /** Every row's name (section headers included), top to bottom. */
    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // Walks adapter positions rather than child views, because the RecyclerView only keeps
        // views for rows that are laid out.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            TextView name = row.findViewById(R.id.itemlist_admins_item_tvName);
            // Member rows carry itemlist_admins_item_tvName; section headers lack it, so their
            // role name view is read instead.
            if (name == null) name = row.findViewById(R.id.itemlist_admins_role_tvName);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolls first because findViewHolderForAdapterPosition gives null for a position that is
        // not laid out; settle then runs the pending layout.
        rv.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // A missing holder fails the test here, naming the position, instead of causing a
        // NullPointerException later.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String newPhone() {
        // nextInt(9000000) yields 0 to 8999999, so the suffix spans 1000000 to 9999999 and always
        // has seven digits; the result is nine characters starting with 55, for example 551000000
        // when nextInt gives 0.
        return "55" + (1000000 + RANDOM.nextInt(9000000));
    }

    /**
     * Depth-first search for a TextView with exactly this text; it returns true on the first match
     * and false if no view in the subtree matches.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The staff login's answer (settings.status: 1 signed in, 0 refused) for a "+1" number. */
    private static int staffLogin(String phone, String password) throws Exception {
        // Builds the staff login body with loginType admin and a fixed +1 country code, matching
        // the numbers the tests seed with +1.
        JsonObject body = new JsonObject();
        body.addProperty("loginType", "admin");
        body.addProperty("countryCode", "+1");
        body.addProperty("phoneNumber", phone);
        body.addProperty("password", password);
        // Posts straight to the backend replacement at the base URL from TestBackend.url(),
        // bypassing the app, so AppPreferences and the owner's session are left as they are.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.url() + "loginRestaurant").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Closing the output stream finishes the request body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a refusal has to arrive as a normal
        // reply with status 0; otherwise the test fails with an IOException.
        try (InputStream in = c.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // A reply without a settings object or status field throws here instead of returning a
            // number.
            return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("settings").get("status").getAsInt();
        }
    }
}
