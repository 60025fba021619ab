/*
 * Drives the fee screens under Robolectric against the local test backend and checks what they
 * show. Each test first registers a new place and logs in through the login screen with newPlace.
 * It then seeds customers or orders through FeesHandlers and pushes a fees fragment over a home
 * activity with open. The delivery-store tests go through toCheckout, which walks fees, summary
 * and checkout and keeps each piece in a Flow, so a test can then feed the payment page's redirect
 * into the checkout WebView. Screens load asynchronously, so every assertion follows idle,
 * waitUntil or shown, which pump the main looper.
 */
package com.jalriza.shabrest;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.activity.HomeRestaurantActivity;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.activity.Payment2CheckoutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.dialog.PaymentSuccessDialog;
import app.ui.fragments.FeesFragment;
import app.ui.fragments.PaymentSummaryFragment;
import app.ui.fragments.StoreFeesFragment;
import app.util.AppPreferences;
import stubs.server.FeesHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fees: a restaurant's fees (FeesFragment over HomeRestaurantActivity) and a delivery store's
 * fees and bill (StoreFeesFragment over HomeDeliveryActivityNew, both pushed into
 * R.id.activity_tableContainer as the home screens will) → PaymentSummaryFragment →
 * Payment2CheckoutActivity, whose payment page is the backend replacement's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    /**
     * Filled by newPlace from AppPreferences after login and null before it, so every FeesHandlers
     * call that takes restId must come after newPlace.
     */
    private String restId;
    private String checkoutUrl;

    @Before
    public void setUp() throws Exception {
        // The checkout page is served by the same backend: its base URL with the "/api/" segment
        // replaced by FeesHandlers.PAGE_PATH. toCheckout later asserts that the checkout WebView
        // loads exactly this URL with "?restId=" appended.
        checkoutUrl = TestBackend.url().replace("/api/", FeesHandlers.PAGE_PATH);
        System.setProperty("shabrest.checkout.url", checkoutUrl);
        // Resets app state so that preferences and login from earlier tests do not carry into this
        // one.
        TestBackend.resetAppState();
    }

    // ---- restaurant fees ----

    @Test
    public void restaurantFeesShowCustomersAndFees() throws Exception {
        newPlace("restaurant");
        // Three customers dated yesterday and two today. At the $0.10 current fee asserted below,
        // today shows 2 × 0.10 = $ 0.20, the count until date shows 3 × 0.10 = $ 0.30, and the
        // total is $ 0.50.
        FeesHandlers.customersServed(restId, 3, Instant.now().minus(1, ChronoUnit.DAYS));
        FeesHandlers.customersServed(restId, 2, Instant.now());
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        View screen = open(home, null, new FeesFragment(), R.id.fragment_fees_svMain);

        assertEquals("2", text(screen, R.id.fragment_fees_tvCustomersCountToday));
        assertEquals("$ 0.20", text(screen, R.id.fragment_fees_tvFeesToday));
        assertEquals("3", text(screen, R.id.fragment_fees_tvCustomerCountUntilDate));
        assertEquals("$ 0.30", text(screen, R.id.fragment_fees_tvFeesAmountUntilDate));
        assertEquals("$ 0.50", text(screen, R.id.fragment_fees_tvTotal));
        assertEquals("$ 0.05", text(screen, R.id.fragment_fees_tvOldFee));
        assertEquals("$ 0.10", text(screen, R.id.fragment_fees_tvCurrentFee));
        // The fee change date is expected 40 days before now, in the same "dd MMM, yyyy" form that
        // day() produces.
        assertEquals(day(Instant.now().minus(40, ChronoUnit.DAYS)), text(screen, R.id.fragment_fees_tvUpdatedDate));
        // At a total of $ 0.50 the warning message stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_fees_tvMessage).getVisibility());
    }

    @Test
    public void restaurantFeesWarnWhenTheyRunHigh() throws Exception {
        newPlace("restaurant");
        // 200 customers at $0.10 make $ 20.00, which shows the warning. These two tests only pin
        // its threshold somewhere above $0.50 and at or below $20.00.
        FeesHandlers.customersServed(restId, 200, Instant.now());
        HomeRestaurantActivity home = Robolectric.buildActivity(HomeRestaurantActivity.class).setup().get();
        View screen = open(home, null, new FeesFragment(), R.id.fragment_fees_svMain);
        assertEquals("$ 20.00", text(screen, R.id.fragment_fees_tvTotal));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_fees_tvMessage).getVisibility());
        assertEquals("Your fees have reached $20.00. Please pay them soon.", text(screen, R.id.fragment_fees_tvMessage));
    }

    // ---- delivery store fees and the checkout ----

    @Test
    public void storeFeesShowOrdersAndUnpaidCheckoutShowsTheFailure() throws Exception {
        // toCheckout has already checked the fees, the summary and the URL loaded in the checkout.
        Flow flow = toCheckout();

        // the payment page answers "not paid": the app shows the page's message
        String back = visit(flow.page);
        // Hands the page's redirect target to the WebView client as if the page had navigated
        // there; that URL is how the checkout receives the payment outcome.
        shadowOf(flow.web).getWebViewClient().shouldOverrideUrlLoading(flow.web, back);
        idle();
        // The failure comes as an AlertDialog holding the page's message. The checkout stays open
        // and the backend records no payment.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "Your payment was not completed"));
        assertFalse(flow.checkout.isFinishing());
        assertEquals(0, FeesHandlers.paymentCount(restId));

        // OK opens the payment page again
        flow.web.loadUrl("about:blank");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The WebView was pointed at about:blank before OK was tapped, so this match shows that OK
        // reloaded the payment page rather than leaving the earlier load in place.
        assertEquals(flow.page, shadowOf(flow.web).getLastLoadedUrl());
        assertFalse(flow.checkout.isFinishing());
    }

    @Test
    public void paidCheckoutShowsSuccessAndReloadsTheFees() throws Exception {
        Flow flow = toCheckout();

        // (test only) the owner pays on the payment page
        FeesHandlers.markPaid(restId);
        // Once the backend marks the store paid, the same page's redirect carries the paid
        // outcome.
        String back = visit(flow.page);
        shadowOf(flow.web).getWebViewClient().shouldOverrideUrlLoading(flow.web, back);
        // The dialog shows the summary's payable amount, the $1.00 fees plus the $0.03 charge.
        PaymentSuccessDialog success = shown(flow.checkout, PaymentSuccessDialog.class);
        assertEquals("Payment of $1.03 received. Thank you!", text(success.getView(), R.id.dialodDemo_text2));
        assertEquals(1, FeesHandlers.paymentCount(restId));

        // Done finishes the checkout with RESULT_OK and a result intent whose
        // BUNDLE_IS_PAYMENT_DONE extra is true.
        TestBackend.tap(success.getView().findViewById(R.id.btnDone));
        assertTrue(flow.checkout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(flow.checkout).getResultCode());
        Intent result = shadowOf(flow.checkout).getResultIntent();
        assertTrue(result.getBooleanExtra("BUNDLE_IS_PAYMENT_DONE", false));

        // back on the fees: the summary is gone and the fees are loaded again
        shadowOf(flow.home).receiveResult(flow.started.intent, Activity.RESULT_OK, result);
        // The result was handed back against the very intent the home started. The home must then
        // drop the summary, which find no longer reports once it is removing, and reload the fees
        // down to $ 0.00.
        waitUntil(() -> find(flow.home, PaymentSummaryFragment.class) == null);
        waitUntil(() -> "$ 0.00".equals(text(flow.fees, R.id.fragment_store_fees_tvTotalFees)));
        assertEquals("0", text(flow.fees, R.id.fragment_store_fees_tvOrderCountLess));
        // "Today" on a device; Robolectric's wall clock is not today's date, so the date shows
        String paidOn = text(flow.fees, R.id.fragment_store_fees_tvUpdatedDate);
        // Either form is accepted, and the message names the actual text if neither matches.
        assertTrue(paidOn, paidOn.equals("Today") || paidOn.equals(day(Instant.now())));
        // After payment the pay button is disabled with the no-bill label, as for a store that
        // never had fees.
        TextView pay = flow.fees.findViewById(R.id.fragment_store_fees_tvPayBill);
        assertFalse(pay.isEnabled());
        assertEquals("No bill required", pay.getText().toString());
    }

    @Test
    public void billSummaryKeepsItsAmountsWhenTheScreenIsRecreated() throws Exception {
        // A single order of 12 gives a payable amount of $ 0.26 on the summary.
        newPlace("delivery-store");
        FeesHandlers.orderReceived(restId, 12);
        ActivityController<HomeDeliveryActivityNew> controller = Robolectric.buildActivity(HomeDeliveryActivityNew.class).setup();
        idle();
        View fees = open(controller.get(), controller.get().getSupportFragmentManager().findFragmentById(R.id.home_delivery_container),
                new StoreFeesFragment(), R.id.fragment_store_fees_svMain);
        TestBackend.tap(fees.findViewById(R.id.fragment_store_fees_tvPayBill));
        assertEquals("$ 0.26", text(shown(controller.get(), PaymentSummaryFragment.class).getView(), R.id.fragment_store_fees_tvPayableAmount));

        // recreate destroys and rebuilds the activity. The summary found afterwards must still
        // show $ 0.26 and pass that same amount to the checkout intent, so its amounts survive
        // recreation.
        controller.recreate();
        View summary = shown(controller.get(), PaymentSummaryFragment.class).getView();
        assertEquals("$ 0.26", text(summary, R.id.fragment_store_fees_tvPayableAmount));
        TestBackend.tap(summary.findViewById(R.id.fragment_payment_summary_tvPayBill));
        Intent checkout = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The amount travels as a double extra, so it is compared within 0.001.
        assertEquals(0.26, checkout.getDoubleExtra("BUNDLE_PAYABLE_AMOUNT", 0), 0.001);
    }

    @Test
    public void storeWithoutFeesHasNoBillToPay() throws Exception {
        // No orders are seeded, so the total is $ 0.00 and there is no bill.
        newPlace("delivery-store");
        HomeDeliveryActivityNew home = Robolectric.buildActivity(HomeDeliveryActivityNew.class).setup().get();
        idle();
        View screen = open(home, home.getSupportFragmentManager().findFragmentById(R.id.home_delivery_container),
                new StoreFeesFragment(), R.id.fragment_store_fees_svMain);
        assertEquals("$ 0.00", text(screen, R.id.fragment_store_fees_tvTotalFees));
        TextView pay = screen.findViewById(R.id.fragment_store_fees_tvPayBill);
        assertFalse(pay.isEnabled());
        assertEquals("No bill required", pay.getText().toString());
        assertEquals("You have no bill to pay", text(screen, R.id.fragment_store_fees_tvMessage));
    }

    // ---- helpers ----

    /** Where the fee flow has got to: the store's fees, the summary's checkout and its page. */
    private static final class Flow {
        HomeDeliveryActivityNew home;
        View fees;
        /**
         * The start request recorded by the home. The paid test hands the checkout's result back
         * against its intent.
         */
        ShadowActivity.IntentForResult started;
        Payment2CheckoutActivity checkout;
        WebView web;
        /**
         * The URL the checkout WebView loaded first; visit() fetches it to learn where the page
         * redirects.
         */
        String page;
    }

    /**
     * A new delivery store with three orders (two under the fee limit): its fees screen, the
     * summary, and the checkout opened from "Pay bill".
     */
    private Flow toCheckout() throws Exception {
        // Orders of 12, 35 and 8. The screen counts two of them under the limit and one over it.
        newPlace("delivery-store");
        FeesHandlers.orderReceived(restId, 12);
        FeesHandlers.orderReceived(restId, 35);
        FeesHandlers.orderReceived(restId, 8);
        Flow flow = new Flow();
        flow.home = Robolectric.buildActivity(HomeDeliveryActivityNew.class).setup().get();
        idle();
        flow.fees = open(flow.home, flow.home.getSupportFragmentManager().findFragmentById(R.id.home_delivery_container),
                new StoreFeesFragment(), R.id.fragment_store_fees_svMain);
        View fees = flow.fees;
        assertEquals("Your fees", text(fees, R.id.yourFees));
        assertEquals("2", text(fees, R.id.fragment_store_fees_tvOrderCountLess));
        assertEquals("1", text(fees, R.id.fragment_store_fees_tvOrderCountMore));
        // Read as per-order rates these give the total asserted next: 2 × 0.25 + 1 × 0.50 = $
        // 1.00.
        assertEquals("$ 0.25", text(fees, R.id.fragment_store_fees_tvReciveOrderLess));
        assertEquals("$ 0.50", text(fees, R.id.fragment_store_fees_tvReciveOrderMore));
        assertEquals("$ 1.00", text(fees, R.id.fragment_store_fees_tvTotalFees));
        // A store that has never paid shows an empty updated date, and its next bill date is 30
        // days from now.
        assertEquals("", text(fees, R.id.fragment_store_fees_tvUpdatedDate));
        assertEquals(day(Instant.now().plus(30, ChronoUnit.DAYS)), text(fees, R.id.fragment_store_fees_tvNextBillDate));
        TextView pay = fees.findViewById(R.id.fragment_store_fees_tvPayBill);
        assertTrue(pay.isEnabled());
        assertEquals("Pay your bill", pay.getText().toString());

        TestBackend.tap(pay);
        PaymentSummaryFragment summary = shown(flow.home, PaymentSummaryFragment.class);
        View s = summary.getView();
        assertEquals("$ 1.00", text(s, R.id.fragment_payment_summary_tvTotalFees));
        assertEquals("$ 0.03", text(s, R.id.fragment_store_fees_tvTransactionCharge));
        assertEquals("$ 1.03", text(s, R.id.fragment_store_fees_tvPayableAmount));

        TestBackend.tap(s.findViewById(R.id.fragment_payment_summary_tvPayBill));
        flow.started = shadowOf(flow.home).getNextStartedActivityForResult();
        assertEquals(Payment2CheckoutActivity.class.getName(), flow.started.intent.getComponent().getClassName());
        assertEquals(1.03, flow.started.intent.getDoubleExtra("BUNDLE_PAYABLE_AMOUNT", 0), 0.001);
        // Robolectric only records started activities, so the test builds the checkout itself from
        // the recorded intent.
        flow.checkout = Robolectric.buildActivity(Payment2CheckoutActivity.class, flow.started.intent).setup().get();
        flow.web = flow.checkout.findViewById(R.id.wvPayment);
        flow.page = shadowOf(flow.web).getLastLoadedUrl();
        assertEquals(checkoutUrl + "?restId=" + restId, flow.page);
        return flow;
    }

    /** Opens the payment page as the browser would and returns where it sends the browser back to. */
    private static String visit(String page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302's Location header is returned instead of being
        // loaded.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String location = c.getHeaderField("Location");
        // Closes the response stream so the connection is released.
        c.getInputStream().close();
        return location;
    }

    /** Registers a place of that type (as the registration screens' last call does) and logs in. */
    private void newPlace(String storeType) throws Exception {
        // nanoTime makes the email differ on each call, so repeated registrations on the same
        // backend do not clash.
        String email = "owner" + System.nanoTime() + "@fees.test";
        JsonObject body = new JsonObject();
        body.addProperty("restaurantName", "Fees Place");
        body.addProperty("storeType", storeType);
        body.addProperty("emailId", email);
        body.addProperty("password", "fees1234");
        body.addProperty("currency", "USD");
        body.addProperty("currencySymbol", "$");
        // Registers by POSTing JSON straight to the backend's restaurantRegister endpoint, then
        // logs in through the real login UI.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.url() + "restaurantRegister").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Goes from the startup screen to owner login, then fills in the credentials just
        // registered.
        TestBackend.tap(login.findViewById(R.id.fragment_startup_tvLogin));
        TestBackend.tap(login.findViewById(R.id.fragment_startup_btnOwnerLogin));
        ((EditText) login.findViewById(R.id.fragment_login_etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.fragment_login_etPassword)).setText("fees1234");
        TestBackend.tap(login.findViewById(R.id.fragment_login_btnNext));
        // Login counts as done once LoginActivity starts its next activity; only then is restId
        // read from preferences.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        restId = AppPreferences.getInstance().getRestId();
    }

    /** Pushes the screen over the home as the home's menu will, and waits for its content. */
    private static View open(FragmentActivity home, Fragment parent, Fragment screen, int content) throws InterruptedException {
        ((base.ErrorHandler) home).pushFragment(R.id.activity_tableContainer, parent, screen, false, false);
        // The home is cast to base.ErrorHandler to push the screen into activity_tableContainer.
        // The parent is null for the restaurant home and the delivery container's current fragment
        // for the delivery home.
        idle();
        // Waits, up to waitUntil's 10 seconds, until the fragment's view exists and the given
        // content view is visible.
        waitUntil(() -> screen.getView() != null && screen.getView().findViewById(content).getVisibility() == View.VISIBLE);
        return screen.getView();
    }

    private static String day(Instant instant) {
        // Locale.US keeps the month abbreviations in English whatever the machine's locale.
        return new SimpleDateFormat("dd MMM, yyyy", Locale.US).format(Date.from(instant));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) throws InterruptedException {
        // Waits until the fragment is added, not being removed, and has a view, then looks it up
        // again.
        waitUntil(() -> find(a, type) != null && find(a, type).getView() != null);
        return find(a, type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Skipping fragments that are being removed lets a popped summary count as gone while
            // it is still on its way out.
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) return (T) f;
        }
        return null;
    }

    private static View find(View view, String text) {
        // A depth-first search for the first TextView whose text equals the given string. It
        // returns null if there is none.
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

    private static String text(View root, int id) {
        // Throws if the id is missing from root or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper's clock by 50 ms and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (its clock too, for layout frames) while the backend answers. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A 10-second wall-clock limit. Each round sleeps 20 ms of real time so the backend thread
        // can answer, then advances the looper 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
