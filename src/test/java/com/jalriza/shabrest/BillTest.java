/*
 * Drives a table's bill screen, TableBillActivityNew, and the home activity's order dialog against
 * the stub backend and the Firebase Realtime Database, signed in as the restaurant owner. setUp
 * gives each test its own table id and zero service and tax rates. Tests then seed customers'
 * orders through BillHandlers, insert the table into the local database and open the bill with the
 * extras the home board would pass. Rows are read through the screen's own adapter as
 * "title=price" strings and dialogs are found among the activity's added fragments. Results are
 * checked on screen, in the stub server's records, in the local table row and among Firebase
 * entries under the restaurant id.
 */
package com.jalriza.shabrest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.activity.HomeRestaurantActivity;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.database.entity.Order;
import com.jalriza.shabrest.database.entity.OrderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.dialog.ActionDialog;
import app.dialog.BillNotedItemDialog;
import app.dialog.CheckingDialog;
import app.dialog.ConfirmationDialog;
import app.dialog.CustomerOptionsDialog;
import app.dialog.SetTextDialog;
import app.dialog2.OrderDialog;
import app.util.AppPreferences;
import stubs.server.BackendServer;
import stubs.server.BillHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A table's bill, its charges, the reset, customer options, notes, and a dine-in order,
 * through the app's screens and the backend replacement. Bills are seeded the way a customer's
 * app would (BillHandlers.customerOrders).
 */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /**
     * Counter used to build a new table id in each setUp, so bills the stub server keeps for one
     * test's table do not show up on another's.
     */
    private static int tables;
    private String restId;
    private String tableId;

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
        // The returned LoginActivity is not used. What matters is the sign-in, since restId is
        // read from the preferences it fills.
        LoginActivity login = TestBackend.signIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        restId = AppPreferences.getInstance().getRestId();
        tableId = "bill-table-" + (++tables);
        // Zero rates make every total a plain sum, except in the first test, which sets its own
        // rates.
        BillHandlers.setRates(restId, 0, 0);
    }

    /**
     * Inserts table "7" with a description into the local database. The reset and dine-in tests
     * read the full flag back and expect it to flip.
     */
    private TableModel table(boolean full) {
        TableModel table = new TableModel();
        table.setId(tableId);
        table.setName("7");
        table.setDescription("By the window");
        table.setFull(full);
        ShabApp.getInstance().getDatabase().tableDao().insert(table);
        return table;
    }

    /** Two customers: Alice (a burger with a note) and Bob (a soup). */
    private void seedBill() {
        // Alice's burger is 10.00 and Bob's soup 5.50, a subtotal of 15.50. The note "No onions"
        // is what tableDescriptionAndItemNote later expects to see.
        BillHandlers.customerOrders(restId, tableId, "alice-" + tableId, "Alice", 30, "Burger", 10.0, "No onions");
        BillHandlers.customerOrders(restId, tableId, "bob-" + tableId, "Bob", 10, "Soup", 5.5, null);
    }

    /** What the home board passes: the table and its pending notifications (last one "bill"). */
    private TableBillActivityNew openBill(TableModel table, String lastType) throws Exception {
        ArrayList<Order> notes = new ArrayList<>();
        if (lastType != null) {
            Order note = new Order();
            note.setId("note-" + tableId);
            note.setType(lastType);
            note.setTableId(tableId);
            note.setShabId("alice-" + tableId);
            note.setShabName("Alice");
            notes.add(note);
        }
        Intent intent = new Intent(ShabApp.getInstance(), TableBillActivityNew.class);
        intent.putExtra("BUNDLE_TABLE_MODEL", table);
        intent.putParcelableArrayListExtra("BUNDLE_KEY_ITEM_LIST", notes);
        TableBillActivityNew activity = Robolectric.buildActivity(TableBillActivityNew.class, intent).setup().get();
        waitUntil(() -> adapter(activity).getItemCount() > 1
                || activity.findViewById(R.id.layout_empty_view_llMain).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static RecyclerView.Adapter<?> adapter(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.tableBill_recyclerView)).getAdapter();
    }

    /** Every bill row as "title=price", bound by the screen's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> rows(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.tableBill_recyclerView);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(text(holder.itemView, R.id.billItem_title) + "=" + text(holder.itemView, R.id.billItem_price));
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The on-screen row whose title is the text. */
    private static View row(Activity activity, String title) {
        RecyclerView rv = activity.findViewById(R.id.tableBill_recyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (title.equals(text(child, R.id.billItem_title))) return child;
        }
        throw new AssertionError("no row " + title + " in " + rows(activity));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return (T) f;
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Same lookup as shown, but returns false instead of failing, for checks that a dialog has
     * closed.
     */
    private static boolean showing(FragmentActivity activity, Class<? extends DialogFragment> type) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return true;
        }
        return false;
    }

    private static View view(DialogFragment dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    /** Types into the price input of a SetTextDialog and saves. */
    private static void enterPrice(FragmentActivity activity, String value) {
        SetTextDialog dialog = shown(activity, SetTextDialog.class);
        EditText input = (EditText) view(dialog, R.id.dialog_set_text_etPrice);
        input.setText(value);
        tap(view(dialog, R.id.dialog_set_text_btnPositive));
    }

    /**
     * Reads the message of the newest dialog Robolectric recorded. It returns an empty string when
     * there is no dialog or no message view, so waitUntil can poll it safely.
     */
    private static String latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Writes one entry under /restId/key with the table id, customer id and notification type;
     * firebaseKeys matches on these fields.
     */
    private static void putFirebase(String restId, String key, String tableId, String shabId, String type) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("tId", tableId);
        entry.put("sId", shabId);
        entry.put("type", type);
        FirebaseDatabase.getInstance().getReference(restId).child(key).setValue(entry);
    }

    /** Keys under /restId whose child `field` equals value. */
    private static List<String> firebaseKeys(String restId, String field, String value) {
        // A single-value read. The main looper is idled so the listener has run before the
        // collected keys are returned.
        AtomicReference<List<String>> keys = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(restId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<String> out = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    if (value.equals(child.child(field).getValue())) out.add(child.getKey());
                }
                keys.set(out);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return keys.get();
    }

    @Test
    public void billShowsCustomersItemsAndTotalsAndRefreshes() throws Exception {
        // Rates of 10% service and 5% tax, for this test only.
        BillHandlers.setRates(restId, 10, 5);
        seedBill();
        TableBillActivityNew activity = openBill(table(true), "bill");

        assertEquals("TABLE  7", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // 15.50 + 10% service (1.55) + 5% tax of 17.05 (0.85) = 17.90
        List<String> rows = rows(activity);
        assertEquals("REQUIRED AMOUNT=$ 17.90", rows.get(0));
        assertTrue(rows.toString(), rows.contains("Alice=$ 10.00"));
        assertTrue(rows.contains("Burger=$ 10.00"));
        assertTrue(rows.contains("Bob=$ 5.50"));
        assertTrue(rows.contains("Soup=$ 5.50"));
        assertTrue(rows.contains("SUBTOTAL=$ 15.50"));
        assertTrue(rows.contains("Service 10.0%=$ 1.55"));
        assertTrue(rows.contains("Tax 5.0%=$ 0.85"));
        assertTrue(rows.contains("TOTAL=$ 17.90"));
        assertTrue(rows.contains("REQUIRED=$ 17.90"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tableBill_btnResetButton).getVisibility());

        // The customer pays part online; a pull to refresh shows it.
        BillHandlers.customerPays(restId, tableId, 7.9);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.tableBill_swLayout);
        // The pull gesture is not simulated: the private listener is fetched by reflection and
        // called directly. The wait on the PAID row marks the end of the reload.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> rows(activity).contains("PAID=$ 7.90"));
        assertEquals("REQUIRED AMOUNT=$ 10.00", rows(activity).get(0));
    }

    @Test
    public void extraAmountDiscountAndRemovingAnItemUpdateTheBill() throws Exception {
        seedBill();
        TableBillActivityNew activity = openBill(table(true), "bill");

        // With zero rates each total is a plain sum: 15.50 + 4 extra = 19.50.
        shadowOf(activity).clickMenuItem(R.id.action_extra_amount);
        enterPrice(activity, "4");
        waitUntil(() -> rows(activity).contains("EXTRA AMOUNT=$ 4.00"));
        assertTrue(rows(activity).contains("TOTAL=$ 19.50"));

        // 19.50 − 2.50 discount = 17.00.
        shadowOf(activity).clickMenuItem(R.id.action_discount);
        enterPrice(activity, "2.5");
        waitUntil(() -> rows(activity).contains("DISCOUNT=-$ 2.50"));
        assertTrue(rows(activity).contains("TOTAL=$ 17.00"));

        // Remove Bob's soup: delete icon, then confirm.
        tap(row(activity, "Soup").findViewById(R.id.billItem_delete_icon));
        ConfirmationDialog confirm = shown(activity, ConfirmationDialog.class);
        assertEquals("Delete Soup?", ((TextView) view(confirm, R.id.dialog_set_text_tvTitle)).getText().toString());
        tap(view(confirm, R.id.dialog_set_text_btnPositive));
        // 17.00 − 5.50 = 11.50 once Bob's soup is gone.
        waitUntil(() -> !rows(activity).contains("Soup=$ 5.50"));
        assertTrue(rows(activity).contains("TOTAL=$ 11.50"));

        // And the extra amount: its row's delete icon sends 0.
        tap(row(activity, "EXTRA AMOUNT").findViewById(R.id.billItem_delete_icon));
        tap(view(shown(activity, ConfirmationDialog.class), R.id.dialog_set_text_btnPositive));
        waitUntil(() -> !rows(activity).contains("EXTRA AMOUNT=$ 4.00"));

        // The server's bill after both deletes: added amount 0, the 2.50 discount kept, and a
        // total of 10.00 − 2.50 = 7.50 for Alice's burger, with one customer left.
        JsonObject bill = BillHandlers.activeBill(restId, tableId);
        assertEquals(0.0, bill.get("addedAmount").getAsDouble(), 0.001);
        assertEquals(2.5, bill.get("discountAmount").getAsDouble(), 0.001);
        assertEquals(7.5, bill.get("totalAmount").getAsDouble(), 0.001);
        assertEquals(1, bill.getAsJsonArray("customers").size());
    }

    @Test
    public void discountLargerThanTheBillIsRefused() throws Exception {
        seedBill();
        TableBillActivityNew activity = openBill(table(true), "bill");
        shadowOf(activity).clickMenuItem(R.id.action_discount);
        // 100 is more than the 15.50 bill, so an alert is expected and the server's discount must
        // stay 0.
        enterPrice(activity, "100");
        waitUntil(() -> latestAlert().equals("The discount can't be more than the bill"));
        assertEquals(0.0, BillHandlers.activeBill(restId, tableId).get("discountAmount").getAsDouble(), 0.001);
    }

    @Test
    public void resetAfterPaymentFreesTheTableAndClearsItsEntries() throws Exception {
        // Three Firebase entries: two for this table and one for another table, which must survive
        // the reset.
        seedBill();
        putFirebase(restId, "note-" + tableId, tableId, "alice-" + tableId, "bill");
        putFirebase(restId, "order-" + tableId, tableId, "bob-" + tableId, "order");
        putFirebase(restId, "other-" + tableId, "another-table", "carol", "order");
        TableBillActivityNew activity = openBill(table(true), "bill");

        tap(activity.findViewById(R.id.tableBill_btnResetButton));
        ActionDialog dialog = shown(activity, ActionDialog.class);
        // At zero rates the dialog's total is the items alone: 10.00 + 5.50.
        assertEquals("TOTAL = 15.50 $",
                ((TextView) view(dialog, R.id.actionDialog_redText)).getText().toString());
        tap(view(dialog, R.id.actionDialog_okButton));
        // Confirming finishes the activity. The checks below run after that.
        waitUntil(activity::isFinishing);

        // After the reset there is no active bill, and the last closed bill is this table's,
        // flagged "reset". The local table is no longer full, and only the other table's Firebase
        // entry remains.
        assertNull(BillHandlers.activeBill(restId, tableId));
        List<JsonObject> closed = BillHandlers.closedBills(restId);
        JsonObject last = closed.get(closed.size() - 1);
        assertEquals(tableId, last.get("tableId").getAsString());
        assertEquals("reset", last.get("restFlag").getAsString());
        assertFalse(ShabApp.getInstance().getDatabase().tableDao().getTable(tableId).isFull());
        assertTrue(firebaseKeys(restId, "tId", tableId).isEmpty());
        assertEquals(1, firebaseKeys(restId, "tId", "another-table").size());
    }

    @Test
    public void dismissingTheBillRequestKeepsTheBill() throws Exception {
        seedBill();
        putFirebase(restId, "note-" + tableId, tableId, "alice-" + tableId, "bill");
        TableBillActivityNew activity = openBill(table(true), "bill");

        // The dialog's delete control is used instead of OK. The table's Firebase entry goes and
        // the buttons hide, but the bill stays and the screen stays open.
        tap(activity.findViewById(R.id.tableBill_btnResetButton));
        tap(view(shown(activity, ActionDialog.class), R.id.actionDialog_delete));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(firebaseKeys(restId, "tId", tableId).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.tableBill_buttonsLayout).getVisibility());
        assertNotNull(BillHandlers.activeBill(restId, tableId));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void customerOptionsSendMessageAndReport() throws Exception {
        seedBill();
        putFirebase(restId, "msg-" + tableId, tableId, "alice-" + tableId, "message");
        TableBillActivityNew activity = openBill(table(true), "bill");

        // Tapping a customer's row opens the options for that customer.
        tap(row(activity, "Alice").findViewById(R.id.billItem_mainLayout));
        CustomerOptionsDialog options = shown(activity, CustomerOptionsDialog.class);
        assertEquals("Alice", ((TextView) view(options, R.id.costumerOptions_name)).getText().toString());
        // Please come sends a message whose text the stub server records. The alert names the
        // customer it went to.
        tap(view(options, R.id.costumerOptions_btnPleaseCome));
        waitUntil(() -> latestAlert().equals("Message sent to Alice"));
        List<JsonObject> messages = BillHandlers.sentMessages(restId);
        assertEquals("Please come", messages.get(messages.size() - 1).get("text").getAsString());

        tap(row(activity, "Alice").findViewById(R.id.billItem_mainLayout));
        options = shown(activity, CustomerOptionsDialog.class);
        // Report first reveals the report choices. Picking the first waiter option files a report
        // of type "waiter" and removes every Firebase entry for that customer.
        tap(view(options, R.id.costumerOptions_report));
        assertEquals(View.VISIBLE, view(options, R.id.costumerOptions_reportOptionsLayout).getVisibility());
        tap(view(options, R.id.costumerOptions_waiter_option1));
        waitUntil(() -> latestAlert().equals("Alice has been reported"));
        List<JsonObject> reports = BillHandlers.reportedCustomers(restId);
        JsonObject report = reports.get(reports.size() - 1);
        assertEquals("alice-" + tableId, report.get("shabId").getAsString());
        assertEquals("waiter", report.get("type").getAsString());
        assertTrue(firebaseKeys(restId, "sId", "alice-" + tableId).isEmpty());
    }

    @Test
    public void tableDescriptionAndItemNote() throws Exception {
        seedBill();
        TableBillActivityNew activity = openBill(table(true), "bill");

        // The toolbar's title is a TextView child with no id. The loop keeps the last TextView it
        // finds.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView title = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) title = (TextView) toolbar.getChildAt(i);
        }
        tap(title);
        CheckingDialog checking = shown(activity, CheckingDialog.class);
        assertEquals("By the window", ((TextView) view(checking, R.id.checkingDialog_text)).getText().toString());
        // The add button closes the description dialog.
        tap(view(checking, R.id.checkingDialog_addButton));
        assertFalse(showing(activity, CheckingDialog.class));

        // Tapping an item's title opens its note, here "No onions" from seedBill.
        tap(row(activity, "Burger").findViewById(R.id.billItem_title));
        BillNotedItemDialog note = shown(activity, BillNotedItemDialog.class);
        assertEquals("Burger", ((TextView) view(note, R.id.notedMyItem_foodName)).getText().toString());
        assertEquals("No onions", ((TextView) view(note, R.id.notedMyItem_note)).getText().toString());
    }

    @Test
    public void dineInOrderIsReceivedAddedToTheBillAndFillsTheTable() throws Exception {
        // The table starts not full; adding the order to the bill must fill it.
        table(false);
        String orderId = "order-" + tableId;
        // Firebase entry for the order notification, which receiving the order must remove.
        putFirebase(restId, orderId, tableId, "dan-" + tableId, "order");
        Order order = new Order();
        order.setId(orderId);
        order.setType("order");
        order.setTableId(tableId);
        order.setTableName("7");
        order.setShabId("dan-" + tableId);
        order.setShabName("Dan");
        order.setShabScore(12);
        order.setOrderNumber(41);
        List<OrderItem> items = new ArrayList<>();
        // Two items: 12 + 3 = 15.00, the total the dialog shows first.
        for (String[] it : new String[][]{{"Pizza", "12"}, {"Cola", "3"}}) {
            OrderItem item = new OrderItem();
            item.setItemId("menu-" + it[0]);
            item.setName(it[0]);
            item.setPrice(Double.parseDouble(it[1]));
            item.setNote("");
            items.add(item);
        }
        order.setOrderItems(items);

        // As the home board does for a table's "order" notification.
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        OrderDialog dialog = new OrderDialog();
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelable("BUNDLE_KEY_MODEL", order);
        args.putString("BUNDLE_NAME", "7");
        dialog.setArguments(args);
        AtomicReference<String> filled = new AtomicReference<>();
        // The listener receives the id of the table the order filled, and the final wait polls it.
        dialog.setResultListener(filled::set);
        dialog.show(home.getSupportFragmentManager(), "OrderDialog");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Total: 15.00", ((TextView) view(dialog, R.id.orderDialog_tvTotal)).getText().toString());

        // The OK button acts twice. This first tap receives the order and retags the button
        // "addToBill"; the second tap below adds it to the bill.
        tap(view(dialog, R.id.orderDialog_okButton)); // receive
        assertTrue(firebaseKeys(restId, "tId", tableId).isEmpty());
        assertEquals("addToBill", view(dialog, R.id.orderDialog_okButton).getTag());

        // A restaurant discount of 2 lowers the total to 15 − 2 = 13.00, which is also the server
        // bill's total afterwards.
        tap(view(dialog, R.id.orderDialog_btnDiscountRestaurant));
        enterPrice(home, "2");
        assertEquals("Total: 13.00", ((TextView) view(dialog, R.id.orderDialog_tvTotal)).getText().toString());

        tap(view(dialog, R.id.orderDialog_okButton)); // add to bill
        waitUntil(() -> tableId.equals(filled.get()));
        assertTrue(ShabApp.getInstance().getDatabase().tableDao().getTable(tableId).isFull());
        JsonObject bill = BillHandlers.activeBill(restId, tableId);
        assertEquals(13.0, bill.get("totalAmount").getAsDouble(), 0.001);
        // Dan is the only customer on the new bill, and three order items are recorded for him.
        JsonObject dan = bill.getAsJsonArray("customers").get(0).getAsJsonObject();
        assertEquals("Dan", dan.get("shabName").getAsString());
        assertEquals(3, dan.getAsJsonArray("orderItems").size());
    }
}
