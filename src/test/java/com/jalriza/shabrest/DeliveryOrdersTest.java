/*
 * Tests the delivery home's order board under Robolectric. setUp signs the store owner in and
 * empties the store on the test server. Each test then seeds orders or messages through
 * DeliveryHandlers, opens HomeDeliveryActivityNew, taps through rows and dialogs, and checks up to
 * three places: the server's order JSON, the local storeOrdersDao cache, and the visible views.
 * This file has its own helpers: waitUntil polls the main looper for up to ten seconds, fragment
 * and fragmentNamed search nested fragment managers, and find walks the visible view tree for an
 * exact text. Push handling is tested by building MyFirebaseMessagingService and calling its
 * callbacks directly.
 */
package com.jalriza.shabrest;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.fcm.MyFirebaseMessagingService;
import com.jalriza.shabrest.fcm.RegisterFcmTokenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.dialog.CustomerOptionsDialog;
import app.dialog.ImageItemDialog;
import app.dialog.OrderStatusDialog;
import app.dialog.QrCodeDialog;
import app.dialog.StoreActionDialog;
import app.dialog2.OrderDialogFragment;
import app.ui.fragments.DeliveredOrderFragment;
import app.ui.fragments.DeliveryHomeFragment;
import app.util.AppPreferences;
import stubs.server.BackendServer;
import stubs.server.BillHandlers;
import stubs.server.DeliveryHandlers;

import static com.jalriza.shabrest.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G. Delivery orders: the store owner's order board in the delivery home screen, with customers
 * (the backend replacement's customer side) placing orders and sending messages.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryOrdersTest {

    /**
     * Store id from AppPreferences, set in setUp and passed to every DeliveryHandlers call.
     */
    private String restId;

    @Before
    public void setUp() throws Exception {
        // The backend is set up and the app state reset before sign-in; only then does
        // AppPreferences hold this account's rest id.
        TestBackend.url();
        TestBackend.resetAppState();
        LoginActivity login = TestBackend.signIn(BackendServer.STORE_OWNER_EMAIL, BackendServer.STORE_OWNER_PASSWORD);
        restId = AppPreferences.getInstance().getRestId();
        // The server outlives a test, so each test starts with no orders or messages for this
        // store.
        DeliveryHandlers.clearStore(restId);
    }

    // ---- order board ----

    @Test
    public void boardShowsPreparingAndInItsWayPagesAndCachesThem() throws Exception {
        // One order is left in Preparing and one is moved to In Its Way, so each page of the board
        // should show exactly one of them.
        String cooking = preparingOrder("Omar", "Pizza", 12.0);
        String riding = order("Pia", "Salad", 8.0);
        DeliveryHandlers.otherDeviceSetsStatus(restId, riding, "In Its Way");

        HomeDeliveryActivityNew home = openHome();
        waitUntil(() -> shows(home, "Omar"));
        // The first page lists Preparing orders only, so the In Its Way customer must not appear
        // there.
        assertFalse(shows(home, "Pia"));
        assertEquals("Preparing", ShabApp.getInstance().getDatabase().storeOrdersDao().getData(cooking).getOrderStatus());

        ((ViewPager) home.findViewById(R.id.fragment_restaurant_vpMenu)).setCurrentItem(1);
        waitUntil(() -> shows(home, "Pia"));
        assertEquals("In Its Way", ShabApp.getInstance().getDatabase().storeOrdersDao().getData(riding).getOrderStatus());
    }

    @Test
    public void newOrdersAndMessagesWaitOnTheDeliveryCard() throws Exception {
        // Orders no device has touched are waiting orders: the delivery card counts them (2 here)
        // instead of listing them.
        String waiting = order("Nina", "Soup", 6.0);
        order("Omar", "Pizza", 12.0);
        HomeDeliveryActivityNew home = openHome();
        waitUntil(() -> "2".contentEquals(text(home, R.id.fragment_table_details_tvOrderCount)));
        assertEquals("Not received", ShabApp.getInstance().getDatabase().storeOrdersDao().getData(waiting).getOrderStatus());
    }

    // ---- new order popup ----

    @Test
    public void newOrderPopupFetchesScoreAndAcceptsTheOrder() throws Exception {
        String earlier = order("Nina", "Soup", 6.0);
        // A delivered earlier order gives this customer a history of one order with the store,
        // which later shows as the store count and score.
        DeliveryHandlers.otherDeviceSetsStatus(restId, earlier, "Delivered");
        String id = order("Nina", "Pizza", 12.0);
        HomeDeliveryActivityNew home = openHome();
        // The delivered order is not pending, so the card counts only the new one.
        waitUntil(() -> "1".contentEquals(text(home, R.id.fragment_table_details_tvOrderCount)));

        tap(home.findViewById(R.id.fragment_table_details_cvTableName));
        OrderDialogFragment popup = fragment(home, OrderDialogFragment.class);
        assertNotNull(popup);
        // The first OK tap fetches the customer's count with the store and does not accept the
        // order yet.
        tap(popup.getView().findViewById(R.id.orderDialog_okButton));
        waitUntil(() -> "1".contentEquals(((TextView) popup.getView().findViewById(R.id.orderDialog_tvStoreCount)).getText()));

        // The second OK tap accepts: the server moves the order to Preparing, records the store
        // score, and the popup closes.
        tap(popup.getView().findViewById(R.id.orderDialog_okButton));
        waitUntil(() -> "Preparing".equals(DeliveryHandlers.order(restId, id).get("orderStatus").getAsString()));
        waitUntil(() -> !popup.isAdded());
        assertEquals("1", DeliveryHandlers.order(restId, id).get("storeScore").getAsString());
        assertEquals("Preparing", ShabApp.getInstance().getDatabase().storeOrdersDao().getData(id).getOrderStatus());
        waitUntil(() -> shows(home, "Nina"));
    }

    @Test
    public void declinedOrderLeavesTheStoreAndTheCustomerIsTold() throws Exception {
        String id = order("Omar", "Pizza", 12.0);
        HomeDeliveryActivityNew home = openHome();
        waitUntil(() -> "1".contentEquals(text(home, R.id.fragment_table_details_tvOrderCount)));

        tap(home.findViewById(R.id.fragment_table_details_cvTableName));
        OrderDialogFragment popup = fragment(home, OrderDialogFragment.class);
        // Declining goes through a confirmation; afterwards the order is gone from the server and
        // the cache, and the customer's last notification is of kind declined.
        tap(popup.getView().findViewById(R.id.orderDialog_delete));
        confirm(home);
        waitUntil(() -> DeliveryHandlers.order(restId, id) == null);
        assertNull(ShabApp.getInstance().getDatabase().storeOrdersDao().getData(id));
        assertEquals("declined", last(DeliveryHandlers.customerNotifications(restId)).get("kind").getAsString());
    }

    @Test
    public void orderAnotherDeviceAcceptedCannotBeAcceptedAgain() throws Exception {
        String id = order("Omar", "Pizza", 12.0);
        HomeDeliveryActivityNew home = openHome();
        waitUntil(() -> "1".contentEquals(text(home, R.id.fragment_table_details_tvOrderCount)));
        tap(home.findViewById(R.id.fragment_table_details_cvTableName));
        OrderDialogFragment popup = fragment(home, OrderDialogFragment.class);
        tap(popup.getView().findViewById(R.id.orderDialog_okButton));
        // After the first tap the OK button's tag becomes addToBill, marking the accept step as
        // next.
        waitUntil(() -> "addToBill".equals(popup.getView().findViewById(R.id.orderDialog_okButton).getTag()));

        // Another device handles the order between fetch and accept; the accept must then be
        // refused with a message.
        DeliveryHandlers.otherDeviceSetsStatus(restId, id, "In Its Way");
        tap(popup.getView().findViewById(R.id.orderDialog_okButton));
        waitUntil(() -> showsAnywhere(home, "This order has already been handled"));
        // The refused accept leaves the other device's status on the server.
        assertEquals("In Its Way", DeliveryHandlers.order(restId, id).get("orderStatus").getAsString());
    }

    // ---- order status, payment status, ask the customer to call ----

    @Test
    public void statusAndPaymentChangesReachTheServerAndTheCustomerIsAskedToCall() throws Exception {
        String id = preparingOrder("Omar", "Pizza", 12.0);
        // A second preparing order keeps a row on this page after the first order leaves it for In
        // Its Way.
        preparingOrder("Pia", "Salad", 8.0);
        HomeDeliveryActivityNew home = openHome();
        waitUntil(() -> shows(home, "Omar"));

        // The paid-status area and the status label on a row open the same OrderStatusDialog class
        // with different buttons.
        tap(row(home, "Omar").findViewById(R.id.row_delivery_llPaidStatus));
        OrderStatusDialog paid = fragment(home, OrderStatusDialog.class);
        tap(paid.getView().findViewById(R.id.dialog_order_status_btnPaid));
        waitUntil(() -> "Paid".equals(DeliveryHandlers.order(restId, id).get("orderPaidStatus").getAsString()));

        // The previous dialog must be gone before the next tap, otherwise fragment() could return
        // the closing one.
        waitUntil(() -> fragment(home, OrderStatusDialog.class) == null);
        tap(row(home, "Omar").findViewById(R.id.row_delivery_tvOrderStatus));
        OrderStatusDialog status = fragment(home, OrderStatusDialog.class);
        tap(status.getView().findViewById(R.id.dialog_order_status_btnInWay));
        waitUntil(() -> "In Its Way".equals(DeliveryHandlers.order(restId, id).get("orderStatus").getAsString()));
        waitUntil(() -> "In Its Way".equals(ShabApp.getInstance().getDatabase().storeOrdersDao().getData(id).getOrderStatus()));

        // Once In Its Way, the order drops off the Preparing page.
        waitUntil(() -> !shows(home, "Omar"));
        waitUntil(() -> fragment(home, OrderStatusDialog.class) == null);
        tap(row(home, "Pia").findViewById(R.id.row_delivery_tvOrderStatus));
        OrderStatusDialog call = fragment(home, OrderStatusDialog.class);
        tap(call.getView().findViewById(R.id.dialog_order_status_btnCallUs));
        waitUntil(() -> !DeliveryHandlers.customerNotifications(restId).isEmpty()
                && "call".equals(last(DeliveryHandlers.customerNotifications(restId)).get("kind").getAsString()));
        // The notification carries the customer's shab id, built by order() as "shab-" plus the
        // name.
        assertEquals("shab-Pia", last(DeliveryHandlers.customerNotifications(restId)).get("shabId").getAsString());
    }

    @Test
    public void deliveringAnUnpaidOrderAsksTwiceAndMovesItToHistory() throws Exception {
        String id = preparingOrder("Omar", "Pizza", 12.0);
        HomeDeliveryActivityNew home = openHome();
        waitUntil(() -> shows(home, "Omar"));
        tap(row(home, "Omar").findViewById(R.id.row_delivery_tvOrderStatus));
        OrderStatusDialog status = fragment(home, OrderStatusDialog.class);
        tap(status.getView().findViewById(R.id.dialog_order_status_btnDelivered));
        // Delivering an unpaid order asks for two confirmations; after only the first, the order
        // is not yet in history.
        confirm(home);
        assertFalse(DeliveryHandlers.inHistory(restId, id));
        confirm(home);
        waitUntil(() -> DeliveryHandlers.inHistory(restId, id));
        // The order goes to history still marked UnPaid, and the cache drops it.
        assertEquals("UnPaid", DeliveryHandlers.order(restId, id).get("orderPaidStatus").getAsString());
        waitUntil(() -> ShabApp.getInstance().getDatabase().storeOrdersDao().getData(id) == null);
    }

    // ---- remove an item or the delivery charge ----

    @Test
    public void removingAnItemAndTheDeliveryChargeUpdatesTotals() throws Exception {
        String id = preparingOrder("Omar", "Pizza", 12.0, "Cola", 3.0);
        HomeDeliveryActivityNew home = openHome();
        waitUntil(() -> shows(home, "Omar"));
        // The arrow expands the row to list the order's items.
        tap(row(home, "Omar").findViewById(R.id.row_delivery_ivArrow));
        waitUntil(() -> shows(home, "Cola"));

        // find returns the item's name label; parentWithId climbs to its item row to reach that
        // row's delete button.
        View colaRow = parentWithId(find(home.getWindow().getDecorView(), "Cola"), R.id.row_delivery_item_details_rlItem);
        tap(colaRow.findViewById(R.id.row_delivery_item_details_ivDelete));
        confirm(home);
        // items 15 + delivery 2 = 17, tax 10% -> 18.7; without the cola: (12 + 2) * 1.1 = 15.4
        waitUntil(() -> Math.abs(DeliveryHandlers.order(restId, id).get("totalAmount").getAsDouble() - 15.4) < 1e-6);
        // The removed item stays in the order at index 1, flagged isDeleted, rather than being
        // dropped from the array.
        JsonObject cola = DeliveryHandlers.order(restId, id).getAsJsonArray("orderItems").get(1).getAsJsonObject();
        assertTrue(cola.get("isDeleted").getAsBoolean());

        tap(row(home, "Omar").findViewById(R.id.row_delivery_ivDeleteDeliveryCharge));
        confirm(home);
        // 12 * 1.1 = 13.2
        waitUntil(() -> Math.abs(DeliveryHandlers.order(restId, id).get("totalAmount").getAsDouble() - 13.2) < 1e-6);
        assertTrue(DeliveryHandlers.order(restId, id).get("isDeliveryChargeDeleted").getAsBoolean());
        // The flag reaches the local cache as well as the server.
        waitUntil(() -> ShabApp.getInstance().getDatabase().storeOrdersDao().getData(id).isDeliveryChargeDeleted());
    }

    // ---- customer messages ----

    @Test
    public void customerMessageIsReadOrDeleted() throws Exception {
        // A customer message is kept like an order: it gets an id and a cache row and waits on the
        // delivery card.
        String first = DeliveryHandlers.customerSendsMessage(restId, "message", "shab-1", "Nina", "555-0101", "Please ring twice");
        HomeDeliveryActivityNew home = openHome();
        waitUntil(() -> messageOnCard(home));
        assertNotNull(ShabApp.getInstance().getDatabase().storeOrdersDao().getData(first));

        tap(home.findViewById(R.id.fragment_table_details_cvTableName));
        StoreActionDialog dialog = fragment(home, StoreActionDialog.class);
        assertEquals("Please ring twice", ((TextView) dialog.getView().findViewById(R.id.actionDialog_blackText)).getText().toString());
        // Reading the message (OK) removes it from the server and the cache and sends the customer
        // a message-received notification.
        tap(dialog.getView().findViewById(R.id.actionDialog_okButton));
        waitUntil(() -> DeliveryHandlers.order(restId, first) == null);
        assertEquals("message-received", last(DeliveryHandlers.customerNotifications(restId)).get("kind").getAsString());
        assertNull(ShabApp.getInstance().getDatabase().storeOrdersDao().getData(first));

        // the next message arrives while the board is open: its push reloads the pending list
        String second = DeliveryHandlers.customerSendsMessage(restId, "message", "shab-2", "Omar", "555-0102", "Hello?");
        // A push titled message makes the open board reload its pending list, which brings the
        // second message into the cache.
        deliverPush("message", "Omar: Hello?");
        waitUntil(() -> ShabApp.getInstance().getDatabase().storeOrdersDao().getData(second) != null);
        waitUntil(() -> messageOnCard(home));
        // The notification count is taken before the delete, so the last assertion can show
        // deleting sent nothing to the customer.
        int told = DeliveryHandlers.customerNotifications(restId).size();
        waitUntil(() -> fragment(home, StoreActionDialog.class) == null);
        tap(home.findViewById(R.id.fragment_table_details_cvTableName));
        // Delete, unlike OK, removes the message without telling the customer.
        tap(fragment(home, StoreActionDialog.class).getView().findViewById(R.id.actionDialog_delete));
        waitUntil(() -> DeliveryHandlers.order(restId, second) == null);
        assertEquals(told, DeliveryHandlers.customerNotifications(restId).size());
    }

    // ---- move orders to history ----

    @Test
    public void clearingPreparingOrdersMovesThemToHistory() throws Exception {
        String id = preparingOrder("Omar", "Pizza", 12.0);
        HomeDeliveryActivityNew home = openHome();
        waitUntil(() -> shows(home, "Omar"));

        tap(home.findViewById(R.id.ibMore));
        // The popup menu's listener is invoked through the shadow instead of clicking a menu row.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(R.id.action_clear_orders).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_clear_orders));
        shadowIdle();
        // OrderClearDialog is found by simple name because its class is not imported here.
        Fragment clear = fragmentNamed(home, "OrderClearDialog");
        // The Prepared button moves every Preparing order to history and leaves no Preparing
        // orders in the cache.
        tap(clear.getView().findViewById(R.id.dialog_order_clear_btnPrepared));
        waitUntil(() -> DeliveryHandlers.inHistory(restId, id));
        waitUntil(() -> ShabApp.getInstance().getDatabase().storeOrdersDao().getSpecificOrdersList("Preparing", "order").isEmpty());
    }

    // ---- report a customer, item photo ----

    @Test
    public void customerIsReportedFromTheOrderAndItemPhotoShows() throws Exception {
        String id = preparingOrder("Omar", "Pizza", 12.0);
        // The item gets an image URL so tapping the item row opens ImageItemDialog with a large
        // photo view.
        DeliveryHandlers.setItemImage(restId, id, 0, "http://127.0.0.1:1/pizza.png");
        HomeDeliveryActivityNew home = openHome();
        waitUntil(() -> shows(home, "Omar"));

        // The name button opens a customer card; reporting goes card, then options dialog, then
        // report, then option 4, which the server records with type order.
        tap(row(home, "Omar").findViewById(R.id.btn_open_name_details));
        Fragment card = fragmentNamed(home, "ReportCustomerDialog");
        tap(card.getView().findViewById(R.id.dialog_report_customer_btnReport));
        CustomerOptionsDialog options = fragment(home, CustomerOptionsDialog.class);
        tap(options.getView().findViewById(R.id.costumerOptions_report));
        tap(options.getView().findViewById(R.id.costumerOptions_order_option4));
        waitUntil(() -> !BillHandlers.reportedCustomers(restId).isEmpty());
        assertEquals("order", last(BillHandlers.reportedCustomers(restId)).get("type").getAsString());

        tap(row(home, "Omar").findViewById(R.id.row_delivery_ivArrow));
        waitUntil(() -> shows(home, "Pizza"));
        tap(parentWithId(find(home.getWindow().getDecorView(), "Pizza"), R.id.row_delivery_item_details_rlItem));
        ImageItemDialog photo = fragment(home, ImageItemDialog.class);
        assertNotNull(photo.getView().findViewById(R.id.itemDialog_photo_large));
    }

    @Test
    public void orderStatusAndCustomerCardCloseWhenTheScreenIsRecreated() throws Exception {
        String id = order("Omar", "Pizza", 12.0);
        DeliveryHandlers.otherDeviceSetsStatus(restId, id, "Delivered");
        // The controller is kept so the screen can be recreated; after each recreate, screen.get()
        // returns the new activity.
        ActivityController<HomeDeliveryActivityNew> screen = Robolectric.buildActivity(HomeDeliveryActivityNew.class).setup();
        tap(screen.get().findViewById(R.id.home_btnOrderHistory));
        waitUntil(() -> shows(screen.get(), "Omar"));
        tap(row(screen.get(), "Omar").findViewById(R.id.row_delivery_tvOrderStatus));
        // The status dialog opened before the recreate must not come back with the new activity.
        screen.recreate();
        assertNull(fragment(screen.get(), OrderStatusDialog.class));

        waitUntil(() -> shows(screen.get(), "Omar"));
        tap(row(screen.get(), "Omar").findViewById(R.id.btn_open_name_details));
        screen.recreate();
        assertNull(fragmentNamed(screen.get(), "ReportCustomerDialog"));

        waitUntil(() -> shows(screen.get(), "Omar"));
        // After two recreations, the paid dialog still opens and still reaches the server.
        tap(row(screen.get(), "Omar").findViewById(R.id.row_delivery_llPaidStatus));
        tap(fragment(screen.get(), OrderStatusDialog.class).getView().findViewById(R.id.dialog_order_status_btnPaid));
        waitUntil(() -> "Paid".equals(DeliveryHandlers.order(restId, id).get("orderPaidStatus").getAsString()));
    }

    // ---- order history ----

    @Test
    public void historyPagesCorrectsAStatusAndKeepsItsHousekeeping() throws Exception {
        List<String> ids = new ArrayList<>();
        // 22 delivered orders: more than the 20 the first history page shows.
        for (int i = 0; i < 22; i++) {
            String id = order("Guest " + i, "Soup", 5.0);
            DeliveryHandlers.otherDeviceSetsStatus(restId, id, "Delivered");
            ids.add(id);
        }
        // The oldest order is aged to 120 days, past the 90 days the housekeeping keeps.
        DeliveryHandlers.ageOrder(restId, ids.get(0), 120);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 3 × 86,400,000 ms is three days before now, written in the same UTC ISO form parseIso
        // reads.
        String threeDaysAgo = iso.format(new Date(System.currentTimeMillis() - 3 * 86_400_000L));
        HomeDeliveryActivityNew home = openHome();
        // the home's profile refresh stores today's date; the housekeeping needs an older one
        waitUntil(() -> !AppPreferences.getInstance().getValue("todayDate", "").isEmpty());
        // With an older stored date, the history screen runs its housekeeping when it opens.
        AppPreferences.getInstance().putValue("todayDate", threeDaysAgo);
        DeliveredOrderFragment history = new DeliveredOrderFragment();
        // The history fragment is pushed after the date is changed, so its first load sees the old
        // date.
        home.pushFragment(R.id.fragmentContainer, null, history, false, false);
        shadowIdle();
        RecyclerView list = history.getView().findViewById(R.id.store_order_fragment_rvDelivery);
        // the housekeeping keeps 90 days: the 120-day-old order goes, the date is today's again
        waitUntil(() -> DeliveryHandlers.order(restId, ids.get(0)) == null);
        waitUntil(() -> !threeDaysAgo.equals(AppPreferences.getInstance().getValue("todayDate", "")));
        // The new date must be within the last minute, which shows it was written during this
        // test.
        assertTrue(parseIso(AppPreferences.getInstance().getValue("todayDate", "")) > System.currentTimeMillis() - 60_000);
        // 21 orders remain after the 120-day-old one is deleted: the first page shows 20.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);

        list.scrollToPosition(19);
        shadowIdle();
        // Scrolling to the last row loads the next page, which holds the one remaining order: 20 +
        // 1 = 21.
        waitUntil(() -> list.getAdapter().getItemCount() == 21);

        list.scrollToPosition(0);
        shadowIdle();
        // After scrolling back to the top, this finds the row of the last order created.
        View row = row(home, "Guest 21");
        tap(row.findViewById(R.id.row_delivery_tvOrderStatus));
        OrderStatusDialog status = fragment(home, OrderStatusDialog.class);
        tap(status.getView().findViewById(R.id.dialog_order_status_btnPreparing));
        // Correcting a delivered order to Preparing takes it out of history on the server.
        waitUntil(() -> !DeliveryHandlers.inHistory(restId, ids.get(21)));
        assertEquals("Preparing", DeliveryHandlers.order(restId, ids.get(21)).get("orderStatus").getAsString());
    }

    @Test
    public void aSecondScrollBeforeTheNextPageLoadsSkipsNoOrder() throws Exception {
        for (int i = 0; i < 22; i++) {
            DeliveryHandlers.otherDeviceSetsStatus(restId, order("Guest " + i, "Soup", 5.0), "Delivered");
        }
        HomeDeliveryActivityNew home = openHome();
        DeliveredOrderFragment history = new DeliveredOrderFragment();
        home.pushFragment(R.id.fragmentContainer, null, history, false, false);
        shadowIdle();
        RecyclerView list = history.getView().findViewById(R.id.store_order_fragment_rvDelivery);
        // 22 delivered orders, 20 on the first page, leave two for the second.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);

        // the next page's request waits in a queue, so the footer row shows and scrolls into
        // view (a second scroll event) before it is sent
        List<Runnable> queued = new ArrayList<>();
        // AsyncTask work is queued instead of run, so both scrolls happen while the next page's
        // request is still unsent.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        try {
            list.scrollToPosition(19);
            shadowIdle();
            list.scrollToPosition(20);
            shadowIdle();
        } finally {
            // Restored in finally so AsyncTasks run normally after this test, even if a scroll
            // throws.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The queued tasks run on a separate thread; join waits for them, and shadowIdle then runs
        // what they posted back to the main looper.
        Thread background = new Thread(() -> queued.forEach(Runnable::run));
        background.start();
        background.join();
        shadowIdle();
        // 20 + 2 = 22 shows the second scroll neither skipped an order nor loaded one twice.
        assertEquals(22, list.getAdapter().getItemCount());
    }

    // ---- push ----

    @Test
    public void pushTokenIsRegisteredAndAnOrderPushReloadsTheBoard() throws Exception {
        // a token that arrived before the log-in is uploaded when the board opens
        AppPreferences.getInstance().saveFcmToken("device-token-0");
        HomeDeliveryActivityNew home = openHome();
        // Opening the board starts RegisterFcmTokenService; Robolectric only records the start, so
        // the test runs the service itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegisterFcmTokenService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegisterFcmTokenService.class, started).create().startCommand(0, 1);
        waitUntil(() -> "device-token-0".equals(DeliveryHandlers.deviceToken(AppPreferences.getInstance().getUserId())));

        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The upload from onNewToken is checked right away, with no wait, and the preferences then
        // report the token as updated.
        fcm.onNewToken("device-token-1");
        assertEquals("device-token-1", DeliveryHandlers.deviceToken(AppPreferences.getInstance().getUserId()));
        assertTrue(AppPreferences.getInstance().isUpdated());

        order("Nina", "Soup", 6.0);
        // Placing an order makes the server record a push to the latest token; its title and body
        // are replayed as an FCM message.
        JsonObject push = last(DeliveryHandlers.pushesSent(restId));
        assertEquals("device-token-1", push.get("to").getAsString());
        Bundle data = new Bundle();
        data.putString("gcm.notification.title", push.get("title").getAsString());
        data.putString("gcm.notification.body", push.get("body").getAsString());
        fcm.onMessageReceived(new RemoteMessage(data));

        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Receiving the push posts one notification and reloads the board, whose card then counts
        // the order.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        waitUntil(() -> "1".contentEquals(text(home, R.id.fragment_table_details_tvOrderCount)));
    }

    // ---- store QR ----

    @Test
    public void titleOpensTheStoreQrCode() throws Exception {
        HomeDeliveryActivityNew home = openHome();
        tap(home.findViewById(R.id.tvTitle));
        QrCodeDialog qr = fragment(home, QrCodeDialog.class);
        assertNotNull(qr);
        // The dialog's QR string carries "dev_" followed by the store id.
        assertTrue(qr.getArguments().getString("BUNDLE_QR_CODE").contains("dev_" + restId));
    }

    // ---- helpers ----

    /** Hands a push, as the SDK does, to the app's messaging service. */
    private static void deliverPush(String title, String body) {
        // Builds a new service instance each call; the gcm.notification keys are where
        // RemoteMessage reads a notification's title and body.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("gcm.notification.title", title);
        data.putString("gcm.notification.body", body);
        fcm.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Places a customer order on the server and returns its id; the 2.0 and 10.0 are the delivery
     * charge and the tax percentage the removal test's totals come from.
     */
    private String order(String customer, Object... items) {
        return DeliveryHandlers.customerPlacesOrder(restId, "order", "shab-" + customer, customer, 10,
                "555-0100", "1 Main St", 2.0, 10.0, items);
    }

    /**
     * Same as order(), then another device sets the order to Preparing, so it appears on the
     * board's first page.
     */
    private String preparingOrder(String customer, Object... items) {
        String id = order(customer, items);
        DeliveryHandlers.otherDeviceSetsStatus(restId, id, "Preparing");
        return id;
    }

    private static HomeDeliveryActivityNew openHome() throws InterruptedException {
        // The activity is built through setup(), so it runs through its start-up lifecycle before
        // the board is checked.
        HomeDeliveryActivityNew home = Robolectric.buildActivity(HomeDeliveryActivityNew.class).setup().get();
        // the delivery home shows the order board in its container
        if (home.getSupportFragmentManager().findFragmentById(R.id.home_delivery_container) == null) {
            home.replaceFragment(R.id.home_delivery_container, home.getSupportFragmentManager(),
                    new DeliveryHomeFragment(), false, false);
        }
        shadowIdle();
        return home;
    }

    private static void shadowIdle() {
        // Advances the main looper's clock by 50 ms and runs every task due by then, delayed ones
        // included.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Runs the main looper (its clock too, for layout frames) until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The ten-second limit is wall-clock time; each pass sleeps 20 ms so background threads
        // can progress, then idles the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowIdle();
        }
    }

    /** The delivery card shows a waiting customer message (its flipper's first child). */
    private static boolean messageOnCard(Activity a) {
        // Child 0 of the card's flipper is the message view; any other child means no message is
        // waiting.
        return ((android.widget.ViewFlipper) a.findViewById(R.id.fragment_table_details_vfTable)).getDisplayedChild() == 0;
    }

    private static CharSequence text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Returns "" for a missing view, so callers can poll before the card is inflated.
        return v == null ? "" : v.getText();
    }

    /** Taps the positive button of the ConfirmationDialog on top. */
    private static void confirm(FragmentActivity a) throws InterruptedException {
        // Waits for the dialog to appear and then to be removed, so a second confirm() finds the
        // next dialog and not the closing one.
        waitUntil(() -> fragmentNamed(a, "ConfirmationDialog") != null);
        Fragment dialog = fragmentNamed(a, "ConfirmationDialog");
        tap(dialog.getView().findViewById(R.id.dialog_set_text_btnPositive));
        waitUntil(() -> !dialog.isAdded());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Idles first so pending fragment transactions are committed; returns the first added,
        // non-removing match in depth-first order.
        shadowIdle();
        for (Fragment f : all(a.getSupportFragmentManager())) {
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) return (T) f;
        }
        return null;
    }

    /**
     * Matches by simple name for dialogs whose classes are not imported here; unlike fragment(),
     * the last match found wins.
     */
    private static Fragment fragmentNamed(FragmentActivity a, String simpleName) {
        shadowIdle();
        Fragment found = null;
        for (Fragment f : all(a.getSupportFragmentManager())) {
            if (f.getClass().getSimpleName().equals(simpleName) && f.isAdded() && !f.isRemoving()) found = f;
        }
        return found;
    }

    /**
     * Depth-first over the whole tree; it descends into child managers only of added fragments.
     */
    private static List<Fragment> all(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            if (f.isAdded()) out.addAll(all(f.getChildFragmentManager()));
        }
        return out;
    }

    private static boolean shows(Activity a, String text) {
        // Searches only the activity's own window; dialog windows are handled by showsAnywhere.
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** The text in the activity or in one of its dialogs (dialog windows and snackbars). */
    private static boolean showsAnywhere(FragmentActivity a, String text) {
        if (shows(a, text)) return true;
        // Only the most recently created dialog is searched, and only while it is showing.
        Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /**
     * Skips any subtree whose root is not VISIBLE and matches the whole text exactly; the first
     * hit in depth-first order is returned.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = find(group.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The order row (row_delivery card) that shows the customer's name. */
    private static View row(Activity a, String customer) {
        // Climbs from the name label until its parent is a RecyclerView, giving that list's item
        // view; the name must sit inside a RecyclerView.
        View name = find(a.getWindow().getDecorView(), customer);
        assertNotNull("no row for " + customer, name);
        View v = name;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View parentWithId(View v, int id) {
        while (v != null && v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /**
     * Parses the same UTC pattern used to write todayDate; a value that does not parse gives 0,
     * which fails the recency assertion.
     */
    private static long parseIso(String s) {
        try {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            return iso.parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject last(List<JsonObject> list) {
        // Asserts first, so an empty list fails with an assertion error rather than an index
        // error.
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }
}
