/*
 * Drives the restaurant owner's home screen under Robolectric. setUp signs in, takes the
 * restaurant id from AppPreferences, and empties that id's Firebase node and its tables, so each
 * test starts with a blank board. Tests seed tables and write notifications straight into the
 * Firebase node, as a customer's app would. They wait until the board's RecyclerView shows the
 * matching label, then tap the table's cell and check which activity, dialog fragment or plain
 * dialog the home opens. The cell helper lays out the board before looking up view holders, and
 * restId must be set before any helper writes.
 */
package com.jalriza.shabrest;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.jalriza.shabrest.activity.HomeRestaurantActivity;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.activity.PromoCodeActivity;
import com.jalriza.shabrest.activity.SettingsActivity;
import com.jalriza.shabrest.activity.TableActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.jalriza.shabrest.database.entity.Order;
import com.jalriza.shabrest.database.entity.OrderItem;

import org.robolectric.shadows.ShadowDialog;

import app.api.ApiClient;
import app.dialog.ActionDialog;
import app.dialog2.OrderDialog;
import app.ui.fragments.AdminListFragment;
import app.ui.fragments.BillHistoryFragment;
import app.ui.fragments.MenuMajorFragment;
import app.util.AppPreferences;
import stubs.server.BackendServer;
import stubs.server.TableHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The restaurant home's live table board, the notification history and the home's
 * destinations.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRestaurantTest {

    /**
     * Restaurant id of the signed-in account. The Firebase node, the seeded tables and the
     * notification writes all key on it, so it stays null until setUp has run.
     */
    private String restId;

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
        LoginActivity login = TestBackend.signIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        // Read only after signIn returns, so it belongs to the account just signed in.
        restId = AppPreferences.getInstance().getRestId();
        // Removes notifications left on this node by earlier tests, so the board's labels come
        // only from what this test writes.
        FirebaseDatabase.getInstance().getReference(restId).removeValue();
        TableHandlers.clearTables(restId);
    }

    /** What a customer's app writes on the restaurant's node. */
    private void customerNotifies(String key, String tableId, String type) {
        // Builds one notification entry. The message text is fixed, which is why the message test
        // looks for "More water please". sId is derived from the key, so key "n1" gives "shab-n1".
        Map<String, Object> entry = new HashMap<>();
        entry.put("tId", tableId);
        entry.put("sId", "shab-" + key);
        entry.put("sNam", "Dana");
        entry.put("typ", type);
        entry.put("msg", "More water please");
        // Each key becomes its own child of the restaurant node; reusing a key would overwrite
        // that entry rather than add one.
        FirebaseDatabase.getInstance().getReference(restId).child(key).setValue(entry);
    }

    private static RecyclerView board(HomeRestaurantActivity home) {
        return home.findViewById(R.id.home_rvTables);
    }

    private static View cell(HomeRestaurantActivity home, int position) {
        RecyclerView board = board(home);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create and bind view
        // holders. Without a layout pass, findViewHolderForAdapterPosition returns null and the
        // chained call below throws.
        board.measure(0, 0);
        board.layout(0, 0, 1080, 1920);
        // Returns the cell's inner table layout, which is the view the tests tap, not the row
        // itself.
        return board.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tableItemList_tableLayout);
    }

    @Test
    public void boardShowsTablesAndOpensWhatEachNotificationNeeds() throws Exception {
        // Seeds tables for this restaurant and keeps the first id; the board is expected to list
        // two entries afterwards.
        String first = TableHandlers.seedTables(restId, 1, 2).get(0);
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        // Waits for the board's first load so the notifications below land on tables already
        // shown.
        waitUntil(() -> board(home).getAdapter().getItemCount() == 2);

        // A bill notification: the cell shows the bill label, and tapping it starts
        // TableBillActivityNew with a one-entry item list extra.
        customerNotifies("n1", first, "bill");
        waitUntil(() -> SignInTest.findText(board(home), home.getString(R.string.label_bill)));
        tap(cell(home, 0));
        Intent bill = shadowOf(home).getNextStartedActivity();
        assertEquals(TableBillActivityNew.class.getName(), bill.getComponent().getClassName());
        assertEquals(1, bill.getParcelableArrayListExtra("BUNDLE_KEY_ITEM_LIST").size());

        // An order notification opens an OrderDialog instead. It is dismissed and the main looper
        // idled, so the fragment removal finishes before the next tap.
        customerNotifies("n2", first, "order");
        waitUntil(() -> SignInTest.findText(board(home), home.getString(R.string.label_order)));
        tap(cell(home, 0));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("OrderDialog") instanceof OrderDialog);
        ((OrderDialog) home.getSupportFragmentManager().findFragmentByTag("OrderDialog")).dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // A message notification opens an ActionDialog; its OK button clears the message from the
        // board.
        customerNotifies("n3", first, "message");
        waitUntil(() -> SignInTest.findText(board(home), "More water please"));
        tap(cell(home, 0));
        ActionDialog message = (ActionDialog) home.getSupportFragmentManager().findFragmentByTag("ActionDialog");
        tap(message.getView().findViewById(R.id.actionDialog_okButton));
        waitUntil(() -> !SignInTest.findText(board(home), "More water please"));
        // Three notifications were written for this table; after the message is acknowledged, the
        // local notification list for it holds two.
        assertEquals(2, ShabApp.getInstance().getDatabase().notificationDao().getNotificationList(first).size());
    }

    @Test
    public void orderWithoutNotesOpensFromTheBoardAndListsItsItems() throws Exception {
        // One table only, so the board's single cell is at position 0.
        String table = TableHandlers.seedTables(restId, 1, 1).get(0);
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        waitUntil(() -> board(home).getAdapter().getItemCount() == 1);
        // a customer's order whose item has no note
        Map<String, Object> tea = new HashMap<>();
        // The item map carries a name and a price but no note key at all.
        tea.put("nam", "Tea");
        tea.put("pric", 2.0);
        Map<String, Object> entry = new HashMap<>();
        entry.put("tId", table);
        entry.put("sId", "shab-fay");
        entry.put("sNam", "Fay");
        entry.put("typ", "order");
        entry.put("itms", Collections.singletonList(tea));
        FirebaseDatabase.getInstance().getReference(restId).child("o1").setValue(entry);
        waitUntil(() -> SignInTest.findText(board(home), home.getString(R.string.label_order)));

        tap(cell(home, 0));
        OrderDialog dialog = (OrderDialog) home.getSupportFragmentManager().findFragmentByTag("OrderDialog");
        RecyclerView items = dialog.requireView().findViewById(R.id.orderDialog_recyclerView);
        // Lays out the dialog's list so its rows are bound before the text search.
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        assertTrue(SignInTest.findText(items, "Tea"));
        // The missing note must not surface as the literal text "null" in any row.
        assertFalse(SignInTest.findText(items, "null"));
    }

    @Test
    public void homeOpensEveryPlaceOfTheRestaurant() {
        // No table is seeded: this test only follows the home's buttons.
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        // Tables, promo codes and settings start activities, which are read back from the shadow's
        // queue of started intents.
        tap(home.findViewById(R.id.home_btnTables));
        assertEquals(TableActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home.findViewById(R.id.home_btnPromoCodes));
        assertEquals(PromoCodeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home.findViewById(R.id.home_btnSettings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Menus, staff and bill history show fragments instead; each is found by the container it
        // was placed in.
        tap(home.findViewById(R.id.home_btnMenus));
        assertTrue(shown(home, R.id.fragmentContainer) instanceof MenuMajorFragment);
        // Pops the menus fragment so that, after the next tap, fragmentContainer reports the staff
        // fragment and not a leftover one.
        home.getSupportFragmentManager().popBackStackImmediate();
        tap(home.findViewById(R.id.home_btnStaff));
        assertTrue(shown(home, R.id.fragmentContainer) instanceof AdminListFragment);
        home.getSupportFragmentManager().popBackStackImmediate();
        tap(home.findViewById(R.id.home_btnBillHistory));
        // Bill history goes into activity_tableContainer, a different container from the other two
        // fragments.
        assertTrue(shown(home, R.id.activity_tableContainer) instanceof BillHistoryFragment);
    }

    @Test
    public void notificationsListTheOrdersTheStaffReceived() throws Exception {
        String table = TableHandlers.seedTables(restId, 1, 1).get(0);
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        // a dine-in order received on another device of the restaurant
        Order order = new Order();
        // The order is sent straight through the API client, so it reaches the server without
        // passing through this home screen.
        order.setTableId(table);
        order.setTableName("1");
        order.setShabId("shab-erin");
        order.setShabName("Erin");
        OrderItem tea = new OrderItem();
        tea.setName("Tea");
        tea.setPrice(2.0);
        tea.setNote("");
        order.setOrderItems(Collections.singletonList(tea));
        // The test goes on only if the reply's settings status is 1.
        assertEquals(1, ApiClient.getApiService().addOrderToActiveBill(ApiClient.getJsonHeaders(), order)
                .execute().body().getSettings().getStatus());

        // The history opens as a plain dialog, so it is found through ShadowDialog rather than the
        // fragment manager. The wait ends once the latest dialog shows the customer's name.
        tap(home.findViewById(R.id.home_btnNotifications));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && SignInTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Erin"));
        View number = ShadowDialog.getLatestDialog().findViewById(R.id.historyItemList_numberActionLayout);
        // Climbs from the number box up to the view whose parent is the list, which is the row
        // itself.
        View row = number;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // the row carries the area's "order" row background, the number box the order colour
        assertTrue(row.getBackground() instanceof LayerDrawable);
        // The number box's own background is a flat colour, compared with nomber_nine_color
        // resolved through the activity.
        Drawable typeColour = number.getBackground();
        assertTrue(typeColour instanceof ColorDrawable);
        assertEquals(home.getColor(R.color.nomber_nine_color), ((ColorDrawable) typeColour).getColor());
    }

    /**
     * Returns the fragment now in that container, or null if none was added.
     */
    private static Fragment shown(HomeRestaurantActivity home, int container) {
        return home.getSupportFragmentManager().findFragmentById(container);
    }
}
