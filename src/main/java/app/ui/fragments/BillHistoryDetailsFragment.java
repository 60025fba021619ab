/*
 * Displays one bill's breakdown. initViews reads three ids from the arguments, binds the views and
 * starts loadBillDetails; the request callback switches the progress view, the empty view and the
 * swipe spinner, stores the returned TransactionRecord in billDetail and hands it to
 * bindBillDetails. bindBillDetails fills every text view and only then shows the scroll view. The
 * refresh layout stays disabled until the first request ends by error, success or no connection,
 * so a swipe can only re-run a finished load. The currency symbol is read once from preferences
 * and put before each money field.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.TransactionRecord;

import app.model.ApiResponse;

import app.remote.api.LocationLookup;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import retrofit2.Response;

import app.remote.callback.ApiCallback;

import java.util.Date;

/**
 * Shows one bill fetched by bill id and history id. Swipe-to-refresh re-runs the same request once
 * the first load has finished.
 */
public class BillHistoryDetailsFragment extends BaseFragment {

    /**
     * All three come from the arguments and must be non-empty, otherwise initViews pops the
     * fragment before any view is looked up.
     */
    private String historyId, billId, billName;
    private ScrollView mainScroll;
    private TextView paidAmountText;
    private TextView dateText;
    private TextView personCountText;
    private TextView appFeeText;
    private TextView serviceText;
    private TextView taxText;
    private TextView adminNameText;
    private TextView subTotalText;
    private TextView totalText;
    private TextView addedAmountText;
    private TextView discountText;
    private TextView serviceValueText;
    private TextView appFeeValueText;
    private TextView taxValueText;
    /**
     * Empty when nothing is saved; the "%s %s" formats then give money fields a leading space.
     */
    private String currencySymbol;
    /**
     * The last record that arrived with data; a later response without data leaves it set but
     * hides the scroll view.
     */
    private TransactionRecord billDetail;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The history id is stored under "BUNDLE_STORE_ID" and initViews reads it back from that same
     * key, so both places must change together.
     */
    public static BillHistoryDetailsFragment newInstance(String historyId, String billId, String billName) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_STORE_ID", historyId);
        args.putString("BUNDLE_BILL_ID", billId);
        args.putString("BUNDLE_NAME", billName);
        BillHistoryDetailsFragment fragment = new BillHistoryDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill_history_details;
    }

    /**
     * Left empty: swipes reach loadBillDetails through the listener set on refreshLayout in
     * initViews.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    protected void initViews(View view) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            this.historyId = bundle.getString("BUNDLE_STORE_ID");
            this.billId = bundle.getString("BUNDLE_BILL_ID");
            this.billName = bundle.getString("BUNDLE_NAME");
        }
        // With any value missing there is nothing to request, so the fragment removes itself and
        // returns early, leaving every view field null.
        if (TextUtils.isEmpty(this.historyId) || TextUtils.isEmpty(this.billId) || TextUtils.isEmpty(this.billName)) {
            getFragmentManager().popBackStack();
            return;
        }

        String savedCurrency = AppPreferences.getInstance().get("currencySymbol");

        this.currencySymbol = (TextUtils.isEmpty(savedCurrency)) ? "" : savedCurrency;

        setTitle(billName);

        this.mainScroll = view.findViewById(R.id.fragment_bill_history_svMain);
        this.adminNameText = view.findViewById(R.id.fragment_bill_history_tvAdminName);
        this.paidAmountText = view.findViewById(R.id.fragment_bill_history_tvPaidAmount);
        this.dateText = view.findViewById(R.id.fragment_bill_history_tvDate);
        this.personCountText = view.findViewById(R.id.fragment_bill_history_tvPersonCount);
        this.appFeeText = view.findViewById(R.id.fragment_bill_history_tvShabFee);
        this.serviceText = view.findViewById(R.id.fragment_bill_history_tvService);
        this.taxText = view.findViewById(R.id.fragment_bill_history_tvTax);
        this.subTotalText = view.findViewById(R.id.fragment_bill_history_tvSubTotal);
        this.totalText = view.findViewById(R.id.fragment_bill_history_tvTotal);
        this.addedAmountText = view.findViewById(R.id.fragment_bill_history_tvAddedAmount);
        this.discountText = view.findViewById(R.id.fragment_bill_history_tvDiscount);
        this.serviceValueText = view.findViewById(R.id.fragment_bill_history_tvServiceValue);
        this.appFeeValueText = view.findViewById(R.id.fragment_bill_history_tvShabFeesValue);
        this.taxValueText = view.findViewById(R.id.fragment_bill_history_tvTaxValue);

        this.refreshLayout = view.findViewById(R.id.fragment_bill_history_swLayout);

        // Each argument is a color resource; the spinner cycles through them while refreshing.
        this.refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        this.refreshLayout.setOnRefreshListener(() -> BillHistoryDetailsFragment.this.loadBillDetails());
        // Disabled so a swipe cannot start a second request while the first is running; every
        // terminal path of loadBillDetails enables it again.
        this.refreshLayout.setEnabled(false);

        // Hidden until bindBillDetails has filled every field, so stale or empty text is never
        // shown.
        this.mainScroll.setVisibility(View.GONE);
        setEmptyViewVisible(false);
        loadBillDetails();
    }

    // Load bill details from the network

    private void loadBillDetails() {
        // With no connection the full progress view is hidden, the empty view shown and refresh
        // enabled, so the user can retry by swiping.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            // Show error in case there is no internet
            setProgressVisible(false);
            setEmptyViewVisible(true);
            this.refreshLayout.setRefreshing(false);
            this.refreshLayout.setEnabled(true);
            return;
        }
        final LocationLookup billDetailsRequest = new LocationLookup(new ApiCallback<TransactionRecord>() {

            @Override
            public void onStart() {
                // During a swipe the layout's own spinner is already showing, so the full-screen
                // progress view appears only for a load not started by a swipe.
                if (!refreshLayout.isRefreshing()) {
                    // In case it is first call
                    setProgressVisible(true);
                    setEmptyViewVisible(false);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The isAdded() check comes first, and when it fails no view is touched.
                if (!isAdded()) return;
                if (refreshLayout.isRefreshing()) {
                    // In case it is refreshing
                    refreshLayout.setRefreshing(false);
                }
                setProgressVisible(false);
                setEmptyViewVisible(true);
                // Enabled here as well, so a failed first load can be retried by swiping.
                refreshLayout.setEnabled(true);
                // Make sure call was authorized otherwise let controller initialize it for login
                if (handleError(code, message)) {
                    // The message is shown only when handleError returns true.
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<TransactionRecord>> response) {
                // Skips every view update once the fragment is detached.
                if (!isAdded()) return;
                setProgressVisible(false);
                if (refreshLayout.isRefreshing()) {
                    // In case it is refreshing
                    refreshLayout.setRefreshing(false);
                }
                refreshLayout.setEnabled(true);
                // Unlike onError, the empty view is not shown here; the screen is left with only
                // the details hidden.
                if (response == null || response.body() == null || response.body().getData() == null) {
                    // Hide the details when the response has no data
                    mainScroll.setVisibility(View.GONE);
                    return;
                }
                billDetail = response.body().getData();
                bindBillDetails();
            }
        });
        billDetailsRequest.fetchBillDetails(billId, historyId);

    }

    /**
     * Parses the API timestamp pattern; if the moment falls on the current day the localized today
     * string is returned, otherwise the same input is reformatted as "dd MMM, yyyy".
     */
    private String formatDate(String billDate) {
        final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        try {

            Date date = DateFormatter.parse(API_DATE_FORMAT, billDate);
            if (date != null) {
                if (DateUtils.isToday(date.getTime())) {
                    return getString(R.string.today_date);
                } else {
                    return DateFormatter.format(API_DATE_FORMAT,
                            "dd MMM, yyyy", billDate);
                }
            }
            // A parse that returns null rather than throwing also yields an empty string.
            return "";
        } catch (Exception e) {
            // An unparseable date falls through to an empty string
        }

        return "";
    }

    private String formatTime(String billTime) {
        final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        try {

            // The parse is only a validity check, and format re-reads the original string into
            // "h:mm a".
            Date date = DateFormatter.parse(API_DATE_FORMAT, billTime);
            if (date != null) {
                return DateFormatter.format(API_DATE_FORMAT, "h:mm a", billTime);
            }

            return "";
        } catch (Exception ignored) {
        }

        return "";
    }

    private void bindBillDetails() {

        // Guards a call made before any successful load.
        if (billDetail == null) return;

        // Both parts come from the same getDateTime value; if it cannot be parsed both are empty
        // and dateText shows a single space.
        String formatedDate = formatDate(billDetail.getDateTime());
        String formatedTime = formatTime(billDetail.getDateTime());

        // The paid amount and the total further down are both built from getTotalAmount, so they
        // always show the same figure.
        paidAmountText.setText(String.format("%s %s", this.currencySymbol, AppUtils.formatAmount(billDetail.getTotalAmount())));
        dateText.setText(String.format("%s %s", formatedDate, formatedTime));
        personCountText.setText(String.valueOf(billDetail.getPersonsCount()));

        // Unlike the other money fields, the fee goes through String.valueOf instead of
        // AppUtils.formatAmount, so it keeps the number's raw string form.
        appFeeText.setText(String.format("%s %s", this.currencySymbol, String.valueOf(billDetail.getShabFees())));

        // "%%" prints a literal percent sign, so the raw service value is followed by " %"; tax
        // below uses the same format.
        serviceText.setText(String.format("%s %%", String.valueOf(billDetail.getService())));

        taxText.setText(String.format("%s %%", String.valueOf(billDetail.getTax())));

        adminNameText.setText(billDetail.getAdminName());

        subTotalText.setText(String.format("%s %s", this.currencySymbol, AppUtils.formatAmount(billDetail.getSubTotal())));

        totalText.setText(String.format("%s %s", this.currencySymbol, AppUtils.formatAmount(billDetail.getTotalAmount())));

        addedAmountText.setText(String.format("%s %s", this.currencySymbol, AppUtils.formatAmount(billDetail.getAddedAmount())));

        discountText.setText(String.format("%s %s", this.currencySymbol, AppUtils.formatAmount(billDetail.getDiscountAmount())));

        serviceValueText.setText(String.format("%s %s", this.currencySymbol, AppUtils.formatAmount(billDetail.getServiceValue())));

        appFeeValueText.setText(String.format("%s %s", this.currencySymbol, AppUtils.formatAmount(billDetail.getShabFeeValue())));

        taxValueText.setText(String.format("%s %s", this.currencySymbol, AppUtils.formatAmount(billDetail.getTaxValue())));

        // Shown only after every field is set, so a partial bill is never visible.
        this.mainScroll.setVisibility(View.VISIBLE);

    }
}
