/*
 * Drives the promo code screens in Robolectric against the stub backend, signed in as the
 * restaurant owner. setUp deletes every code the server still holds, so each test starts from an
 * empty list. call turns any of the app's callback-based loaders into a blocking call that returns
 * the data or throws, and seed uses it to add codes without going through the UI. The view helpers
 * (openPromoCodes, row, shown, editFirst) wait for asynchronous loads and idle the main looper
 * before a test reads or taps a view.
 */
package com.jalriza.shabrest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.activity.PromoCodeActivity;
import com.jalriza.shabrest.activity.ScannerMlKitActivity;
import com.jalriza.shabrest.model.request.PromoCode;
import com.jalriza.shabrest.model.request.PromocodeRequest;
import com.jalriza.shabrest.model.response.PromoCode2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.dialog.DeleteDialog;
import app.dialog.PromoCodeDialog2;
import app.dialog.PromoTypeDialog;
import app.model.ApiResponse;
import app.remote.api.AreaLoader;
import app.remote.api.CartSubmitter2;
import app.remote.api.GenericSender;
import app.remote.callback.ApiCallback;
import app.ui.fragments.CreatePromoCodeFragment;
import app.ui.fragments.PromoCodeListFragment;
import app.util.AppPreferences;
import retrofit2.Response;
import stubs.server.BackendServer;

import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The promo code screens (PromoCodeActivity, as the home screens open it) through the
 * loaders to the backend replacement, signed in as the restaurant's owner.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoCodesTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        TestBackend.resetAppState();
        LoginActivity login = TestBackend.signIn(BackendServer.REST_OWNER_EMAIL, BackendServer.REST_OWNER_PASSWORD);
        // The device clock (Robolectric's) reads the same day as the server's.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The server outlives a test: start without promo codes, through the app's own loaders.
        List<com.jalriza.shabrest.model.response.PromoCode> codes = call(cb -> new AreaLoader(cb).fetchPromoCodes());
        // Each delete goes through call, so it finishes before the next one starts; an empty fetch
        // skips the loop.
        for (com.jalriza.shabrest.model.response.PromoCode p : codes) {
            PromocodeRequest r = new PromocodeRequest();
            r.setPromocodeId(p.getId());
            // The explicit type witness gives T a type, because the lambda alone does not fix it;
            // the returned data is discarded.
            this.<PromoCode2>call(cb -> new GenericSender(cb).deletePromoCode(r));
        }
    }

    /** Runs one of the app's loaders and returns its data. */
    private <T> T call(java.util.function.Consumer<ApiCallback<T>> start) throws InterruptedException {
        // One reference carries either outcome, the loader's data or an AssertionError built from
        // the error message, to the waiting code below.
        AtomicReference<Object> result = new AtomicReference<>();
        start.accept(new ApiCallback<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Response<ApiResponse<T>> response) {
                // If the body's data is null, the reference stays null and the wait below does not
                // end on this answer.
                result.set(response.body().getData());
            }

            @Override
            public void onError(int code, String message) {
                // The error is stored, not thrown, so it is rethrown on the test's side after the
                // wait instead of inside the loader's callback.
                result.set(new AssertionError(message));
            }
        });
        // Returns once either callback has stored something, success or error.
        waitUntil(() -> result.get() != null);
        if (result.get() instanceof AssertionError) throw (AssertionError) result.get();
        // The cast is unchecked because T is erased, so a wrong type shows up only where the
        // caller uses the value.
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    /**
     * Builds a create request for the signed-in restaurant with fixed values, where only the name
     * and visibility vary; the date 2031-01-31 is what the list later shows as "EXP: 2031/01/31".
     */
    private void seed(String name, boolean visible) throws InterruptedException {
        PromoCode p = new PromoCode();
        p.setType("create");
        p.setRestId(AppPreferences.getInstance().getRestId());
        p.setPromoCodeName(name);
        p.setPromoCounts(100);
        p.setExpirationDate("2031-01-31");
        p.setDiscountPercentage(10);
        p.setDiscountType("ALL");
        p.setMaxLimit(10000000);
        p.setStartScore(999999);
        p.setEndScore(999999);
        p.setVisible(visible);
        // The JsonObject reply is ignored; the test only needs the add to complete on the server.
        this.<JsonObject>call(cb -> new CartSubmitter2(cb).addPromoCode(p));
    }

    private static PromoCodeActivity openPromoCodes() throws InterruptedException {
        PromoCodeActivity activity = Robolectric.buildActivity(PromoCodeActivity.class).setup().get();
        // Waits for the list fragment and then for either at least one row or the visible empty
        // notice, so a caller can check either state.
        waitUntil(() -> find(activity, PromoCodeListFragment.class) != null
                && (list(activity).getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.tvNoDataAvailable).getVisibility() == View.VISIBLE));
        settle();
        return activity;
    }

    private static void settle() {
        // Advances Robolectric's paused main-looper clock by 100 ms and runs every task due by
        // then, including short delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.fragment_promo_codes_list_rvPormoCodesList);
    }

    private static View row(RecyclerView rv, int position) {
        // RecyclerView binds holders only for laid-out positions, so scrolling and then settling
        // lays the row out before the lookup; a missing holder fails as "row N".
        rv.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T find(Activity activity, Class<T> type) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only added, non-hidden fragments count, so a fragment kept in the manager behind
            // another one is skipped; the first match in the manager's order wins.
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) return type.cast(f);
        }
        return null;
    }

    private static <T extends Fragment> T shown(Activity activity, Class<T> type) throws InterruptedException {
        // Also waits for the fragment's view, because the fragment can be found before its view
        // exists.
        waitUntil(() -> find(activity, type) != null && find(activity, type).getView() != null);
        settle();
        return find(activity, type);
    }

    /** Opens the editor of the list's first code and waits for the server's values. */
    private static View editFirst(PromoCodeActivity activity) throws InterruptedException {
        tap(row(list(activity), 0));
        CreatePromoCodeFragment editor = shown(activity, CreatePromoCodeFragment.class);
        waitUntil(() -> editor.getView().findViewById(R.id.llParentContainer).getVisibility() == View.VISIBLE);
        return editor.getView();
    }

    @Test
    public void listShowsCodesAndTheSwitchTurnsOneOff() throws Exception {
        // Seeded with visible false, yet the row reads Active, so the Active label is not driven
        // by the visibility flag.
        seed("SUMMER10", false);
        PromoCodeActivity activity = openPromoCodes();
        View row = row(list(activity), 0);
        assertEquals("SUMMER10", text(row, R.id.row_promo_codes_list_tvName));
        assertEquals("EXP: 2031/01/31", text(row, R.id.row_promo_codes_list_tvExpirationDate));
        assertEquals("Active", text(row, R.id.row_promo_codes_list_tvActive));

        tap(row.findViewById(R.id.row_promo_codes_list_switchActive));
        // The row is looked up again on each poll, because the adapter may rebind a different view
        // after the switch change.
        waitUntil(() -> "Not active".equals(text(row(list(activity), 0), R.id.row_promo_codes_list_tvActive)));
        // the server keeps it
        assertEquals("Not active", text(row(list(openPromoCodes()), 0), R.id.row_promo_codes_list_tvActive));
    }

    @Test
    public void promoCodesStayClosedToWaiters() {
        // Overrides the role after setUp signed in as owner; the assertion runs right after setup
        // with no wait, so the list fragment must be absent from the start.
        AppPreferences.getInstance().putValue("accessType", "waiter");
        PromoCodeActivity activity = Robolectric.buildActivity(PromoCodeActivity.class).setup().get();
        assertNull(find(activity, PromoCodeListFragment.class));
    }

    @Test
    public void createACodeWithTypeScoreRangeAndCustomerThenEditIt() throws Exception {
        PromoCodeActivity activity = openPromoCodes();
        tap(activity.findViewById(R.id.ibAdd));
        View form = shown(activity, CreatePromoCodeFragment.class).getView();

        // type: delivery, free delivery
        tap(form.findViewById(R.id.fragment_create_promo_code_tvPromoType));
        PromoTypeDialog types = shown(activity, PromoTypeDialog.class);
        // Entries are picked by position, not by label, so reordering either dialog's list changes
        // what this test selects.
        tap(row(types.getView().findViewById(R.id.dialog_promotype_rvlist), 2));
        tap(row(types.getView().findViewById(R.id.dialog_OtherOptions_rvlist), 1));
        tap(types.getView().findViewById(R.id.dialog_link_category_btnDone));
        assertEquals("Delivery", text(form, R.id.fragment_create_promo_code_tvPromoType));
        // The total count field is filled when the type is chosen, before anything is typed into
        // the form.
        assertEquals("10000", text(form, R.id.fragment_create_promo_code_etTotalPromoCode));
        ((EditText) form.findViewById(R.id.fragment_create_promo_code_etPromoName)).setText("FREESHIP");
        ((EditText) form.findViewById(R.id.fragment_create_promo_code_etMinSubtotal)).setText("20");
        ((EditText) form.findViewById(R.id.fragment_create_promo_code_etDiscount)).setText("0");

        // customer score range 10-50, repeated
        tap(form.findViewById(R.id.fragment_create_promo_code_tvLinkWithUserScore));
        DialogFragment score = shown(activity, PromoCodeDialog2.class);
        ((EditText) score.getView().findViewById(R.id.dialog_enter_promo_code_etMinimumScore)).setText("10");
        ((EditText) score.getView().findViewById(R.id.dialog_enter_promo_code_etMaximumScore)).setText("50");
        score.getView().findViewById(R.id.rdBtnRepeat).performClick();
        tap(score.getView().findViewById(R.id.dialog_enter_code_btnPositive));
        assertEquals("10-50", text(form, R.id.fragment_create_promo_code_tvLinkWithUserScore));
        assertEquals("Repeated", text(form, R.id.tvScoreType));

        // one customer, by scanning their QR code
        tap(form.findViewById(R.id.fragment_create_promo_code_tvLinkWithUser));
        // Pops the intent the form started for a result; receiveResult below hands back
        // linkedUserId and linkedZone as if the scanner had finished.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScannerMlKitActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("FROM_CREATE_PROMO_CODE", scan.getStringExtra("from"));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("linkedUserId", "5f00000000000000000000cc").putExtra("linkedZone", "2"));
        // The form shows the word LINKED, not the user id.
        assertEquals("LINKED", text(form, R.id.fragment_create_promo_code_tvLinkWithUser));

        // visible to that customer: the server allows it, and the form is free again
        tap(form.findViewById(R.id.fragment_promocode_checkBox));
        waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        tap(form.findViewById(R.id.fragment_login_btnAdd));
        waitUntil(() -> "Promo code created".equals(ShadowToast.getTextOfLatestToast()));
        // Saving closes the editor and reloads the list; exactly one row is expected because setUp
        // emptied the server.
        waitUntil(() -> find(activity, CreatePromoCodeFragment.class) == null
                && list(activity).getAdapter().getItemCount() == 1);
        waitUntil(() -> "FREESHIP".equals(text(row(list(activity), 0), R.id.row_promo_codes_list_tvName)));

        // the editor shows what the server kept; a new name is saved
        View edit = editFirst(activity);
        assertEquals("FREESHIP", text(edit, R.id.fragment_create_promo_code_etPromoName));
        assertEquals("Delivery", text(edit, R.id.fragment_create_promo_code_tvPromoType));
        assertEquals("10-50", text(edit, R.id.fragment_create_promo_code_tvLinkWithUserScore));
        assertEquals("LINKED", text(edit, R.id.fragment_create_promo_code_tvLinkWithUser));
        // The visibility box comes back checked from the server's stored values, not from the form
        // state of the create step.
        assertTrue(((CheckBox) edit.findViewById(R.id.fragment_promocode_checkBox)).isChecked());
        ((EditText) edit.findViewById(R.id.fragment_create_promo_code_etPromoName)).setText("FREESHIP2");
        // a free-delivery code's discount is set to 0
        ((EditText) edit.findViewById(R.id.fragment_create_promo_code_etDiscount)).setText("0");
        // An edit saves with ibSave, while a new code uses the add button.
        tap(edit.findViewById(R.id.ibSave));
        waitUntil(() -> "Promo code updated".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> find(activity, CreatePromoCodeFragment.class) == null);
        waitUntil(() -> "FREESHIP2".equals(text(row(list(activity), 0), R.id.row_promo_codes_list_tvName)));
    }

    @Test
    public void aPickupCodeWithFreeDeliveryReopensAsPickup() throws Exception {
        PromoCodeActivity activity = openPromoCodes();
        tap(activity.findViewById(R.id.ibAdd));
        View form = shown(activity, CreatePromoCodeFragment.class).getView();
        tap(form.findViewById(R.id.fragment_create_promo_code_tvPromoType));
        PromoTypeDialog types = shown(activity, PromoTypeDialog.class);
        // Row 1 of the type list with the same second option as the delivery test; the code must
        // come back as pickup, not delivery.
        tap(row(types.getView().findViewById(R.id.dialog_promotype_rvlist), 1));
        tap(row(types.getView().findViewById(R.id.dialog_OtherOptions_rvlist), 1));
        tap(types.getView().findViewById(R.id.dialog_link_category_btnDone));
        ((EditText) form.findViewById(R.id.fragment_create_promo_code_etPromoName)).setText("PICKFREE");
        ((EditText) form.findViewById(R.id.fragment_create_promo_code_etMinSubtotal)).setText("20");
        ((EditText) form.findViewById(R.id.fragment_create_promo_code_etDiscount)).setText("0");
        tap(form.findViewById(R.id.fragment_login_btnAdd));
        waitUntil(() -> "Promo code created".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> find(activity, CreatePromoCodeFragment.class) == null
                && list(activity).getAdapter().getItemCount() == 1);

        View edit = editFirst(activity);
        assertEquals("PICKFREE", text(edit, R.id.fragment_create_promo_code_etPromoName));
        // Compared against the string resource, so the check follows whatever the pickup label is.
        assertEquals(activity.getString(R.string.pickup), text(edit, R.id.fragment_create_promo_code_tvPromoType));
    }

    @Test
    public void onlyOneCodeMayBeVisibleToAllCustomers() throws Exception {
        // WELCOME is seeded as the code visible to all customers, so checking the box on a new
        // form is refused with a message that names it.
        seed("WELCOME", true);
        PromoCodeActivity activity = openPromoCodes();
        tap(activity.findViewById(R.id.ibAdd));
        View form = shown(activity, CreatePromoCodeFragment.class).getView();
        tap(form.findViewById(R.id.fragment_promocode_checkBox));
        // Searches the whole decor view, because the refusal message is not in a view of the form.
        waitUntil(() -> SignInTest.findText(activity.getWindow().getDecorView(),
                "Only one promo code can be visible to all customers. Hide WELCOME first."));
    }

    @Test
    public void deletingACodeAfterConfirmingRemovesIt() throws Exception {
        seed("OLDCODE", false);
        PromoCodeActivity activity = openPromoCodes();
        View edit = editFirst(activity);
        tap(edit.findViewById(R.id.fragment_login_btnDelete));
        DeleteDialog confirm = shown(activity, DeleteDialog.class);
        tap(confirm.getView().findViewById(R.id.deleteDialog_deleteButton));
        waitUntil(() -> "Promo code deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The empty notice shows once the list reloads without the deleted code.
        waitUntil(() -> activity.findViewById(R.id.tvNoDataAvailable).getVisibility() == View.VISIBLE);
        // Fetches from the server directly, so the check does not rest on the UI alone.
        List<com.jalriza.shabrest.model.response.PromoCode> left = call(cb -> new AreaLoader(cb).fetchPromoCodes());
        assertTrue(left.isEmpty());
    }
}
