/*
 * Exercises the bill history screen hosted in the restaurant home activity against the stub
 * backend, after logging in as the restaurant owner through the real login screens. setUp inserts
 * table "5" into the local database, aligns Robolectric's clock with the real one and empties the
 * server's history through ReportLoader, so each test sees only the bills it records with paid.
 * openHistory builds a fresh home activity and pushes BillHistoryFragment into
 * activity_tableContainer. row, total and text then read bound RecyclerView rows by adapter
 * position: 0 is the balance header, 1 the TOTAL row, 2 the first day header and 3 the first bill
 * under it.
 */
package com.jalriza.shabrest;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriza.shabrest.activity.HomeRestaurantActivity;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.database.TableModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dialog.DeleteHistoryDialog;
import app.model.ApiResponse;
import app.remote.api.ReportLoader;
import app.remote.callback.ApiCallback;
import app.ui.fragments.BillHistoryFragment;
import app.util.AppPreferences;
import com.jalriza.shabrest.model.response.DateInfo;
import retrofit2.Response;
import stubs.server.BackendServer;
import stubs.server.HistoryHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bill history as the restaurant home screen hosts it (BillHistoryFragment pushed into
 * the activity_tableContainer), through the loaders to the backend replacement. Paid bills are put
 * in the server's history the way a table reset records them (HistoryHandlers.recordPaidBill).
 */
@RunWith(RobolectricTestRunner.class)
public class BillHistoryTest {

    /**
     * Id of the table inserted in setUp. Every bill recorded through paid uses it, and the history
     * labels those bills "TABLE 5" after the table's name.
     */
    private static final String TABLE_ID = "5f00000000000000000000aa";
    /**
     * The signed-in owner's restaurant id, read at the end of logIn.
     * aStoreClearsItsHistoryAndKeepsTheServersDate logs in again and so replaces it with the
     * store's.
     */
    private String restId;

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
        logIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        // The device clock (Robolectric's) reads the same day as the server's.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The home screen's table board keeps the place's tables in the local database.
        TableModel table = new TableModel();
        table.setId(TABLE_ID);
        table.setName("5");
        table.setArea(2);
        ShabApp.getInstance().getDatabase().tableDao().insert(table);
        // Start from an empty history (the server outlives a test): the app's own "clear now".
        AtomicBoolean cleared = new AtomicBoolean();
        // onError throws, so a failed clear stops setUp instead of leaving earlier bills in place.
        // onSuccess only flips the flag the wait polls, and the response body is not read.
        new ReportLoader(new ApiCallback<DateInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Response<ApiResponse<DateInfo>> response) {
                cleared.set(true);
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        }).clearHistory("now", "0");
        waitUntil(cleared::get);
    }

    /**
     * Signs in through LoginActivity's own screens: start screen, owner login, then email and
     * password. Waiting until the stored email equals the typed one marks the login response as
     * handled, and only then is the restaurant id read.
     */
    private void logIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.fragment_startup_tvLogin));
        tap(login.findViewById(R.id.fragment_startup_btnOwnerLogin));
        ((EditText) login.findViewById(R.id.fragment_login_etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.fragment_login_etPassword)).setText(password);
        tap(login.findViewById(R.id.fragment_login_btnNext));
        waitUntil(() -> email.equals(AppPreferences.getInstance().getValue("email", "")));
        restId = AppPreferences.getInstance().getRestId();
    }

    /**
     * Records one paid bill for table 5 on the server at the given instant. Only the amount and
     * the time vary; the other arguments are the same in every call.
     */
    private String paid(double subTotal, Instant at) {
        return HistoryHandlers.recordPaidBill(restId, TABLE_ID, "Restaurant Owner", 2, subTotal, 0, 0, 0, 0, at);
    }

    /** Opens the history the way the home screen does: pushed into its activity_tableContainer. */
    private static HomeRestaurantActivity openHistory() throws InterruptedException {
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        // The activity's layout may lack the container. In that case a full-size FrameLayout with
        // that id is added, so pushFragment has a view to place the fragment in.
        if (home.findViewById(R.id.activity_tableContainer) == null) {
            FrameLayout container = new FrameLayout(home);
            container.setId(R.id.activity_tableContainer);
            home.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        home.pushFragment(R.id.activity_tableContainer, null, new BillHistoryFragment(), false, false);
        // Ready when rows are bound or the empty view is visible, so an empty history does not
        // make the wait fail. settle then lets the layout finish.
        waitUntil(() -> rows(home) != null && (rows(home).getAdapter().getItemCount() > 0
                || home.findViewById(R.id.layout_empty_view_llMain).getVisibility() == View.VISIBLE));
        settle();
        return home;
    }

    private static RecyclerView rows(HomeRestaurantActivity home) {
        return home.findViewById(R.id.fragment_bill_history_rvHistory);
    }

    /**
     * Advances the main looper by 100 ms of fake time, running posted work such as layout passes.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row view at an adapter position, scrolled into view. */
    private static View row(HomeRestaurantActivity home, int position) {
        // Scrolls first because only laid-out rows have a view holder. The settle lets the scroll
        // place the row, and the assert names the position if it is still missing.
        RecyclerView rv = rows(home);
        rv.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String total(HomeRestaurantActivity home) {
        // The TOTAL row is at position 1, under the balance header, so its amount is the history's
        // total.
        return text(row(home, 1), R.id.row_bill_history_item_tvAmount);
    }

    /** Picks the one entry of the bill row menu and returns its title. */
    private static String pickMenuEntry() {
        // The row's menu shows as a popup window. The newest popup Robolectric recorded is taken,
        // and its list is searched for because the ListView sits somewhere inside the content
        // view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        assertNotNull(list);
        // Reads the title before clicking, since the click runs the entry's action. The looper
        // idle then runs the work the click posted.
        String title = String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(0)).getTitle());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    /**
     * Depth-first search that returns the first ListView found under v, or null when there is
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Waits until an added fragment of the given type exists and returns it. find skips fragments
     * of that type that are in the manager's list but not added.
     */
    private static <T extends Fragment> T shown(HomeRestaurantActivity home, Class<T> type) throws InterruptedException {
        waitUntil(() -> find(home, type) != null);
        return find(home, type);
    }

    private static <T extends Fragment> T find(HomeRestaurantActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void historyShowsBalanceTotalDayGroupsPagesAndRefreshes() throws Exception {
        // One 4.00 bill yesterday and 21 bills of 10.00 today give 4 + 21 × 10 = 214.00 in total.
        // Today's bills also overflow a 20-bill page by one.
        paid(4, Instant.now().minus(1, ChronoUnit.DAYS));
        for (int i = 0; i < 21; i++) paid(10, Instant.now());
        HomeRestaurantActivity home = openHistory();

        assertEquals("Balance (Today)", text(row(home, 0), R.id.row_bill_history_header_tvTitle));
        assertEquals("TOTAL", text(row(home, 1), R.id.row_bill_history_item_tvTableName));
        assertEquals("214.00 $", total(home));
        assertEquals("Bills (Today)", text(row(home, 2), R.id.row_bill_history_header_tvTitle));
        assertEquals("TABLE 5", text(row(home, 3), R.id.row_bill_history_item_tvTableName));
        assertEquals("10.00 $", text(row(home, 3), R.id.row_bill_history_item_tvAmount));
        // first page: 20 bills under the two top rows and today's header
        assertEquals(23, rows(home).getAdapter().getItemCount());

        // scrolling to the end loads page 2: one more bill of today, then yesterday's group
        row(home, 22);
        // After page 2 the count is 23 + 3 = 26: the 21st bill of today at 23, yesterday's header
        // at 24 and its 4.00 bill at 25.
        waitUntil(() -> rows(home).getAdapter().getItemCount() == 26);
        settle();
        assertTrue(text(row(home, 24), R.id.row_bill_history_header_tvTitle).startsWith("Bills ("));
        assertEquals("4.00 $", text(row(home, 25), R.id.row_bill_history_item_tvAmount));

        // a bill paid meanwhile shows after a pull to refresh
        paid(6, Instant.now());
        SwipeRefreshLayout refresh = home.findViewById(R.id.fragment_bill_history_swLayout);
        // The swipe gesture is not simulated: the screen's private refresh listener is fetched by
        // reflection and called directly. Calling setRefreshing(true) first makes the spinner's
        // return to false mark the end of the reload.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        settle();
        // 214 + 6 = 220, and the new bill now comes first in today's group, at position 3.
        assertEquals("220.00 $", total(home));
        assertEquals("6.00 $", text(row(home, 3), R.id.row_bill_history_item_tvAmount));
    }

    @Test
    public void tappingABillShowsItsDetails() throws Exception {
        // The shown figures form one chain: 20 + 2 added − 1 discount = 21, 10% service = 2.10,
        // 10% tax of 23.10 = 2.31, paid 21 + 2.10 + 2.31 = 25.41.
        HistoryHandlers.recordPaidBill(restId, TABLE_ID, "Sam Supervisor", 3, 20, 2, 1, 10, 10);
        HomeRestaurantActivity home = openHistory();
        tap(row(home, 3).findViewById(R.id.row_bill_history_item_rlMain));
        // The details appear in the scroll view fragment_bill_history_svMain found through the
        // home activity, so the wait is on that view becoming visible.
        waitUntil(() -> home.findViewById(R.id.fragment_bill_history_svMain) != null
                && home.findViewById(R.id.fragment_bill_history_svMain).getVisibility() == View.VISIBLE);
        View root = home.findViewById(R.id.fragment_bill_history_svMain);
        assertEquals("$ 25.41", text(root, R.id.fragment_bill_history_tvPaidAmount));
        assertEquals("$ 20.00", text(root, R.id.fragment_bill_history_tvSubTotal));
        assertEquals("$ 2.00", text(root, R.id.fragment_bill_history_tvAddedAmount));
        assertEquals("$ 1.00", text(root, R.id.fragment_bill_history_tvDiscount));
        assertEquals("$ 2.10", text(root, R.id.fragment_bill_history_tvServiceValue));
        assertEquals("$ 2.31", text(root, R.id.fragment_bill_history_tvTaxValue));
        assertEquals("3", text(root, R.id.fragment_bill_history_tvPersonCount));
        assertEquals("Sam Supervisor", text(root, R.id.fragment_bill_history_tvAdminName));
        assertTrue(text(root, R.id.fragment_bill_history_tvDate).startsWith("Today "));
        // The table name is searched for anywhere in the window rather than in one view.
        assertTrue(SignInTest.findText(home.getWindow().getDecorView(), "TABLE 5"));
    }

    @Test
    public void deletingABillDropsItFromTheTotalAndUndoRestoresIt() throws Exception {
        paid(5, Instant.now());
        paid(10, Instant.now());
        HomeRestaurantActivity home = openHistory();
        // 5 + 10 = 15.00 before any change.
        assertEquals("15.00 $", total(home));

        // Position 3 holds the 10.00 bill. Deleting it leaves 5.00, and the row stays in the list,
        // dimmed to alpha 0.2.
        tap(row(home, 3).findViewById(R.id.row_bill_history_item_ivMore));
        assertEquals("Delete", pickMenuEntry());
        waitUntil(() -> "5.00 $".equals(total(home)));
        assertEquals(0.2f, row(home, 3).findViewById(R.id.row_bill_history_item_rlMain).getAlpha(), 0.01);

        tap(row(home, 3).findViewById(R.id.row_bill_history_item_ivMore));
        // The same menu now offers Undo delete, which brings the total back to 15.00 and the row
        // back to full opacity.
        assertEquals("Undo delete", pickMenuEntry());
        waitUntil(() -> "15.00 $".equals(total(home)));
        assertEquals(1f, row(home, 3).findViewById(R.id.row_bill_history_item_rlMain).getAlpha(), 0.01);
    }

    @Test
    public void extraCashBillIsAddedUnderToday() throws Exception {
        paid(10, Instant.now());
        HomeRestaurantActivity home = openHistory();
        // The add-extra control sits on today's day header at position 2.
        tap(row(home, 2).findViewById(R.id.row_bill_history_header_tvAddExtra));

        // Two dialogs follow in turn: first the amount, then a name, with the amount echoed back
        // as "$ 7.5".
        DialogFragment price = shown(home, app.dialog.SetTextDialog.class);
        ((EditText) price.getDialog().findViewById(R.id.dialog_set_text_etPrice)).setText("7.5");
        tap(price.getDialog().findViewById(R.id.dialog_set_text_btnPositive));

        DialogFragment name = shown(home, app.dialog.ExtraBillDialog.class);
        assertEquals("$ 7.5", ((TextView) name.getDialog().findViewById(R.id.dialog_extra_bill_tvAmount)).getText().toString());
        ((EditText) name.getDialog().findViewById(R.id.dialog_extra_bill_etBillName)).setText("Tips");
        tap(name.getDialog().findViewById(R.id.dialog_extra_bill_btnAdd));

        // 10 + 7.5 = 17.50. The extra bill takes position 3 and is labelled with the typed name.
        waitUntil(() -> "17.50 $".equals(total(home)));
        assertEquals("Tips", text(row(home, 3), R.id.row_bill_history_item_tvTableName));
        assertEquals("7.50 $", text(row(home, 3), R.id.row_bill_history_item_tvAmount));
        // the server keeps it: a new visit shows it too
        HomeRestaurantActivity again = openHistory();
        assertEquals("17.50 $", total(again));
        assertEquals("Tips", text(row(again, 3), R.id.row_bill_history_item_tvTableName));
    }

    @Test
    public void clearingHistoryKeepsOnlyTheChosenPeriod() throws Exception {
        paid(4, Instant.now().minus(1, ChronoUnit.DAYS));
        paid(10, Instant.now());
        // This activity only hosts the dialogs; the history itself is opened afterwards through
        // openHistory.
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        DeleteHistoryDialog dialog = new DeleteHistoryDialog();
        dialog.show(home.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Today: yesterday's 4.00 bill goes and today's 10.00 stays, leaving four rows: balance
        // header, TOTAL, today's header and one bill.
        tap(dialog.getDialog().findViewById(R.id.dialog_delete_history_btnToday));
        waitUntil(() -> !dialog.isAdded());

        HomeRestaurantActivity history = openHistory();
        assertEquals("10.00 $", total(history));
        assertEquals(4, rows(history).getAdapter().getItemCount());

        DeleteHistoryDialog now = new DeleteHistoryDialog();
        now.show(home.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Now: every bill goes, so the reopened history shows only the empty view.
        tap(now.getDialog().findViewById(R.id.dialog_delete_history_btnNow));
        waitUntil(() -> !now.isAdded());
        HomeRestaurantActivity empty = openHistory();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_empty_view_llMain).getVisibility());
    }

    @Test
    public void aStoreClearsItsHistoryAndKeepsTheServersDate() throws Exception {
        // Clears the stored login so the store owner can sign in in place of the owner logged in
        // by setUp. logIn then replaces restId.
        AppPreferences.getInstance().clear();
        logIn(BackendServer.STORE_OWNER_EMAIL, BackendServer.STORE_OWNER_PASSWORD);
        // Recorded with an empty table id. The history must still be empty after the clear below.
        HistoryHandlers.recordPaidBill(restId, "", "Store Owner", 1, 12, 0, 0, 0, 0);
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        DeleteHistoryDialog dialog = new DeleteHistoryDialog();
        dialog.show(home.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog.getDialog().findViewById(R.id.dialog_delete_history_btnNow));
        waitUntil(() -> !dialog.isAdded());
        // clearOrderHistory answered with the server's date, which the store keeps
        String today = AppPreferences.getInstance().getValue("todayDate", "");
        // Compared with today's UTC date using startsWith, so any time part after the date passes.
        // The stored value is the failure message.
        assertTrue(today, today.startsWith(java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString()));
        assertEquals(View.VISIBLE, openHistory().findViewById(R.id.layout_empty_view_llMain).getVisibility());
    }
}
