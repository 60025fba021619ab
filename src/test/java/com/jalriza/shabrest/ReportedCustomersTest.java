/*
 * Checks the reported-customers screen against the stub backend. Customers are first reported
 * through direct POSTs built like the bill screen's request. The Settings hub is then opened, the
 * list is read row by row, and each removal is confirmed in a dialog and checked in the stub
 * server's list for the place. A second test posts a removal straight to the server for a customer
 * who was never reported and expects a refusal. SettingsTest's static helpers supply the account,
 * the requests, the activity and the lookups of fragments and dialogs, so the account must be
 * signed in before open builds the activity.
 */
package com.jalriza.shabrest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.ConfirmationDialog;
import app.ui.fragments.ReportedUsersFragment;
import stubs.server.BillHandlers;

import static com.jalriza.shabrest.SettingsTest.dialog;
import static com.jalriza.shabrest.SettingsTest.top;
import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reported customers: customers the staff reported (from a bill or an order) are listed under
 * Settings, and removing one takes it off the place's list on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportedCustomersTest {

    /**
     * Assigned only inside the first test, after open. list and row read the top fragment of this
     * activity, so calling them before the assignment fails with a null pointer.
     */
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        // The returned base URL is not used here; the call runs before each test, ahead of the
        // app-state reset.
        TestBackend.url();
        TestBackend.resetAppState();
    }

    /** What the bill screen's customer dialog sends when the staff report a customer. */
    private static void report(JsonObject account, String shabId, String name, int score) throws Exception {
        // Fields are filled one by one. shabZone is always 1 and from is always bill, so every
        // report made here has the same zone and origin, and only the id, name and score change.
        JsonObject body = new JsonObject();
        body.addProperty("action", "report");
        body.addProperty("cause", "Left without paying");
        body.addProperty("shabId", shabId);
        body.addProperty("shabName", name);
        body.addProperty("shabScore", score);
        body.addProperty("shabZone", 1);
        body.addProperty("from", "bill");
        // Sent with the owner's accessToken and _id headers through SettingsTest.post. Asserting
        // settings.status 1 stops the test here if the report fails, before any screen is opened.
        JsonObject reply = SettingsTest.post("addReportedShab", body, account);
        assertEquals(1, reply.getAsJsonObject("settings").get("status").getAsInt());
    }

    /**
     * Looked up again on each call from whichever fragment is on top, so it follows the screen
     * that replaced the hub.
     */
    private RecyclerView list() {
        return top(activity).getView().findViewById(R.id.dialog_monitor_rvMonitor);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * throws unless the caller has first waited for that row's holder.
     */
    private View row(int position, int id) {
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsReportedCustomersAndRemovesOne() throws Exception {
        // A fresh place keeps this test's list separate from other tests. restId is kept so the
        // stub server's list can be queried directly later.
        JsonObject owner = SettingsTest.register("reports@settings.test", "Report Cafe", "restaurant", "USD");
        SettingsTest.signIn(owner);
        String restId = owner.get("restId").getAsString();
        // Scores 10 and 40 are reported in that order. The later report must come first in the
        // list, and only 40 reaches the star threshold of 25, so only the top row gets a star.
        report(owner, "shab-ali", "Ali", 10);
        report(owner, "shab-bea", "Bea", 40);

        activity = SettingsTest.open(false);
        tap(top(activity).getView().findViewById(R.id.fragment_settings_main_llReportedCustomers));
        assertTrue(top(activity) instanceof ReportedUsersFragment);
        // Waits for two items and also for the second holder to exist, because row(1, ...) reads a
        // bound view.
        waitUntil(() -> list().getAdapter().getItemCount() == 2 && list().findViewHolderForAdapterPosition(1) != null);

        // newest first, with who reported them and a star for a score of 25 or more
        assertEquals("Bea", ((TextView) row(0, R.id.itemlist_reported_users_tvCustomerName)).getText().toString());
        assertEquals("Reported by Report Cafe",
                ((TextView) row(0, R.id.itemlist_reported_users_tvReportedBy)).getText().toString());
        assertTrue(((android.widget.ImageView) row(0, R.id.itemlist_reported_users_ivRate)).getDrawable() != null);
        assertEquals("Ali", ((TextView) row(1, R.id.itemlist_reported_users_tvCustomerName)).getText().toString());
        assertTrue(((android.widget.ImageView) row(1, R.id.itemlist_reported_users_ivRate)).getDrawable() == null);
        String when = ((TextView) row(1, R.id.itemlist_reported_users_tvDateTime)).getText().toString();
        // The shown text is passed as the failure message, so a failed match prints what the row
        // actually displayed. The pattern expects a two-digit day, a three-letter month, a
        // four-digit year and a 12-hour time with AM or PM.
        assertTrue(when, when.matches("\\d{2} \\w{3}, \\d{4} \\d{1,2}:\\d{2} [AP]M"));

        // Tapping the excuse text of the second row, the score-10 customer, starts the removal.
        // The confirmation title then names that customer.
        tap(row(1, R.id.itemlist_reported_users_tvExcuse));
        ConfirmationDialog confirm = dialog(activity, ConfirmationDialog.class);
        assertEquals("Remove Ali?", ((TextView) confirm.getView().findViewById(R.id.dialog_set_text_tvTitle)).getText().toString());
        tap(confirm.getView().findViewById(R.id.dialog_set_text_btnPositive));
        // A count of one only shows that the screen updated. The next two checks confirm that the
        // server's list for this restId now holds only the other customer's id.
        waitUntil(() -> list().getAdapter().getItemCount() == 1);
        assertEquals(1, BillHandlers.reportedCustomers(restId).size());
        assertEquals("shab-bea", BillHandlers.reportedCustomers(restId).get(0).get("shabId").getAsString());

        // the last one gone: the empty view shows
        tap(row(0, R.id.itemlist_reported_users_tvExcuse));
        tap(dialog(activity, ConfirmationDialog.class).getView().findViewById(R.id.dialog_set_text_btnPositive));
        waitUntil(() -> list().getAdapter().getItemCount() == 0);
        // Once the adapter has zero items, the fragment's empty layout must be visible and the
        // server's list must be empty too.
        assertEquals(View.VISIBLE, top(activity).getView().findViewById(R.id.layout_empty_view_llMain).getVisibility());
        assertEquals(0, BillHandlers.reportedCustomers(restId).size());
    }

    @Test
    public void removingACustomerNoLongerReportedIsRefused() throws Exception {
        // The account is registered but never signed in on the device, because this test talks
        // only to the server through post with that account's headers.
        JsonObject owner = SettingsTest.register("noreport@settings.test", "Quiet Cafe", "restaurant", "USD");
        JsonObject body = new JsonObject();
        // This id was never reported for the place, so the server must answer status 0 with its
        // message and remove nothing.
        body.addProperty("shabId", "shab-nobody");
        body.addProperty("shabScore", 0);
        body.addProperty("shabZone", 1);
        JsonObject reply = SettingsTest.post("removeReportedShab", body, owner);
        assertEquals(0, reply.getAsJsonObject("settings").get("status").getAsInt());
        assertEquals("This customer is not reported", reply.getAsJsonObject("settings").get("message").getAsString());
    }
}
