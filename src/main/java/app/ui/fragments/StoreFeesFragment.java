/*
 * Loads the store's fee breakdown and shows the delivery fee range, order counts, total fees, last
 * and next payment dates, a message and a pay button. initViews and reloadAll call resetViews,
 * which hides the content and disables pull-to-refresh, and then call loadFees. The loadFees
 * callback stores the result in feesData, and bindFees fills the views and shows them.
 * Pull-to-refresh calls loadFees directly, and the pay button opens a payment summary whose
 * callback runs reloadAll.
 */
package app.ui.fragments;

import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.payment.fees.FeeBreakdown;
import app.payment.fees.FeeRange;
import app.payment.fees.StoreFeeSummary;
import app.model.ApiResponse;
import app.remote.api.ConfigLoader;
import app.remote.callback.ApiCallback;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;

import java.util.Date;

public class StoreFeesFragment extends BaseFragment {

    private ScrollView scrollView;
    private TextView messageText;
    private TextView payBillButton;
    private TextView receivedOrderLess;
    private TextView receivedOrderMore;
    private TextView orderCountLess;
    private TextView orderCountMore;
    private TextView totalFees;
    private TextView updatedDate;
    private TextView nextBillDate;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last successfully loaded fee data, read by bindFees and by the pay tap; a later failed load
     * leaves it in place.
     */
    private FeeBreakdown feesData;
    private long lastClickTime;

    private void loadFees() {
        // Without a connection the refresh control is enabled again so the user can pull to retry.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            setProgressVisible(false);
            setEmptyViewVisible(true);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            return;
        }

        ConfigLoader feesLoader = new ConfigLoader(new ApiCallback<FeeBreakdown>() {
            @Override
            public void onStart() {
                // During a pull the refresh spinner is the indicator, so the full progress shows
                // only for other loads.
                if (!refreshLayout.isRefreshing()) {
                    setProgressVisible(true);
                    setEmptyViewVisible(false);
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                if (!isAdded()) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                setProgressVisible(false);
                setEmptyViewVisible(true);
                // Pull-to-refresh is enabled again once any load ends, whether it succeeded or
                // failed.
                refreshLayout.setEnabled(true);

                if (handleError(statusCode, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(retrofit2.Response<ApiResponse<FeeBreakdown>> response) {
                if (!isAdded()) {
                    return;
                }
                setProgressVisible(false);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                refreshLayout.setEnabled(true);

                // A null response, body or data leaves the content hidden; bindFees also returns
                // without showing it when either fee part is null.
                if (response != null && response.body() != null && response.body().getData() != null) {
                    feesData = response.body().getData();
                    bindFees();
                } else {
                    scrollView.setVisibility(View.GONE);
                }
            }
        });

        feesLoader.loadStoreFees();
    }

    /**
     * Parses a UTC timestamp in the ISO pattern. Today's date shows the today string and other
     * dates show day, short month and year. A null parse or any exception yields an empty string,
     * so a bad date shows blank text.
     */
    private String formatDate(String inputDate) {
        String formattedDate = "";
        try {
            Date date = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", inputDate);
            if (date != null) {
                if (DateUtils.isToday(date.getTime())) {
                    formattedDate = getString(R.string.today_date);
                } else {
                    formattedDate = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM, yyyy", inputDate);
                }
            }
        } catch (Exception e) {
        }
        return formattedDate;
    }

    /**
     * Passed as the payment screen's callback so fees are fetched again afterwards; resetViews
     * first hides the old values.
     */
    private void reloadAll() {
        resetViews();
        loadFees();
    }

    private void resetViews() {
        payBillButton.setEnabled(false);
        payBillButton.setText(getString(R.string.no_bill_required));
        setPayButtonState(false);
        // Registers onClick for the pay button; this runs on every reset, so the listener is set
        // again each time.
        payBillButton.setOnClickListener(this);

        messageText.setVisibility(View.GONE);

        // Refresh stays off until the load ends, so a pull cannot start a second request in the
        // meantime.
        refreshLayout.setEnabled(false);
        scrollView.setVisibility(View.GONE);
        setEmptyViewVisible(false);
    }

    private void bindFees() {
        // Both fee parts are required; otherwise nothing is bound and the content stays hidden.
        if (feesData == null || feesData.getDeliveryFee() == null || feesData.getStorefee() == null) {
            return;
        }

        StoreFeeSummary storeFeeSummary = feesData.getStorefee();
        FeeRange deliveryFee = feesData.getDeliveryFee();

        double minimumReceiveOrderRange = deliveryFee.getMinDeliveryFees();
        double maximumReceiveOrderRange = deliveryFee.getMaxDeliveryFees();

        String lastDateRequest = formatDate(storeFeeSummary.getLastPayment());
        String nextDateRequest = formatDate(storeFeeSummary.getNextPayment());

        // Amounts show as a dollar sign, a space and the text from AppUtils.formatAmount.
        receivedOrderLess.setText(String.format("%s %s", "$", AppUtils.formatAmount(minimumReceiveOrderRange)));
        receivedOrderMore.setText(String.format("%s %s", "$", AppUtils.formatAmount(maximumReceiveOrderRange)));

        updatedDate.setText(lastDateRequest);

        orderCountLess.setText(String.valueOf(storeFeeSummary.getTotalReceivedOrderCountsLess()));
        orderCountMore.setText(String.valueOf(storeFeeSummary.getTotalReceivedOrderCountsMore()));

        totalFees.setText(String.format("%s %s", "$", AppUtils.formatAmount(storeFeeSummary.getTotalFees())));

        nextBillDate.setText(nextDateRequest);

        if (!TextUtils.isEmpty(feesData.getStorefee().getMessage())) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(feesData.getStorefee().getMessage());
        } else {
            messageText.setVisibility(View.GONE);
        }

        // True only when the status equals Active exactly, including case; empty, null or any
        // other value disables the button.
        boolean payButtonState = !(TextUtils.isEmpty(storeFeeSummary.getPaymentButtonStatus())
                || !"Active".equals(storeFeeSummary.getPaymentButtonStatus()));
        setPayButtonState(payButtonState);

        // The content becomes visible only after every field has been filled.
        scrollView.setVisibility(View.VISIBLE);
    }

    private void setPayButtonState(boolean enable) {
        if (enable) {
            payBillButton.setEnabled(true);
            payBillButton.setText(getString(R.string.pay_your_bill));
        } else {
            payBillButton.setEnabled(false);
            payBillButton.setText(getString(R.string.no_bill_required));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_fees;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.fees));

        messageText = (TextView) view.findViewById(R.id.fragment_store_fees_tvMessage);
        payBillButton = (TextView) view.findViewById(R.id.fragment_store_fees_tvPayBill);
        scrollView = (ScrollView) view.findViewById(R.id.fragment_store_fees_svMain);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_store_fees_swLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // A pull calls loadFees without resetViews, so the old values stay visible while new ones
        // load.
        refreshLayout.setOnRefreshListener(() -> loadFees());
        // Disabled until the first load ends.
        refreshLayout.setEnabled(false);

        receivedOrderLess = (TextView) view.findViewById(R.id.fragment_store_fees_tvReciveOrderLess);
        receivedOrderMore = (TextView) view.findViewById(R.id.fragment_store_fees_tvReciveOrderMore);
        orderCountLess = (TextView) view.findViewById(R.id.fragment_store_fees_tvOrderCountLess);
        orderCountMore = (TextView) view.findViewById(R.id.fragment_store_fees_tvOrderCountMore);
        totalFees = (TextView) view.findViewById(R.id.fragment_store_fees_tvTotalFees);
        updatedDate = (TextView) view.findViewById(R.id.fragment_store_fees_tvUpdatedDate);
        nextBillDate = (TextView) view.findViewById(R.id.fragment_store_fees_tvNextBillDate);

        resetViews();
        loadFees();

        // Delivery stores get a different heading for the fees section.
        if (AppPreferences.getInstance().getStoreType().equals("delivery")) {
            TextView tvYourFees = (TextView) view.findViewById(R.id.yourFees);
            tvYourFees.setText(R.string.ordes_and_bill);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Taps within one second of the last accepted tap are ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int vId = v.getId();
        if (vId == R.id.fragment_store_fees_tvPayBill) {
            // The pay tap does nothing until fee data with a store fee summary has loaded.
            if (feesData != null && feesData.getStorefee() != null) {
                // The summary receives total fees, transaction fees and payable amount, plus
                // reloadAll so fees are fetched again afterwards.
                PaymentSummaryFragment frag = PaymentSummaryFragment.newInstance(
                        feesData.getStorefee().getTotalFees(),
                        feesData.getTransactionFees(),
                        feesData.getPayableAmount(),
                        () -> reloadAll()
                );
                pushFragment(R.id.activity_tableContainer, StoreFeesFragment.this, frag, false, false);
            }
        }
    }
}
