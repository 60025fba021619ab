/*
 * Loads bill and fee figures from the server and shows them in one scroll view, which stays hidden
 * until data arrives. initViews reads the saved currency symbol, looks up the views, disables
 * swipe-to-refresh and calls loadFees; a later swipe calls loadFees again. loadFees sends the
 * request through CurrencyLoader. Its callback ends the progress, re-enables swipe, and then
 * either hides the content, shows the empty view, or stores the data and runs bindFees. bindFees
 * fills the bill section and the current-fee section separately, each only when the server sent
 * it.
 */
package app.ui.fragments;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.remote.api.CurrencyLoader;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.BillSummary2;

import retrofit2.Response;

import java.util.Calendar;
import java.util.Date;

public class FeesFragment extends BaseFragment {

    /**
     * Data from the last successful response; each successful load replaces it and only bindFees
     * reads it.
     */
    private BillSummary2 feesData;
    private ScrollView scrollView;
    private TextView  oldFeeText, currentFeeText,
            messageText, updatedDateText, updatedDateLabel, dateHeaderText, customersCountTodayText,
            customersCountTodayLabel, feesTodayLabel, customerCountUntilLabel,
            feesAmountUntilLabel,totalText,feesTodayText, dateHeaderUntilText, customerCountUntilText,
            feesAmountUntilText,todayFeesText, untilFeesText, feesYesterdayText;
    /**
     * Prefix for every amount. It is empty when none is saved, and then amounts start with the
     * space from the "%s %s" format.
     */
    private String currencySymbol;
    /**
     * Disabled until the first load finishes; every outcome of loadFees turns it back on so that a
     * pull can retry.
     */
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fees;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * When offline, clears every progress indicator, shows the empty view and re-enables swipe so
     * a pull retries; no request is sent.
     */
    private void loadFees(){
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            setProgressVisible(false);
            setEmptyViewVisible(true);
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(true);
            return;
        }

        CurrencyLoader feesLoader = new CurrencyLoader(new ApiCallback<BillSummary2>() {
            @Override
            public void onStart() {
                // The full-screen progress appears only when no swipe refresh is running, because
                // a swipe already shows its own spinner.
                if (!swipeRefresh.isRefreshing()) {
                    setProgressVisible(true);
                    setEmptyViewVisible(false);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<BillSummary2>> response) {
                // Replies can arrive after the fragment is detached; in that case the callback
                // returns without touching views or resources.
                if (!isAdded())
                    return;

                setProgressVisible(false);
                if (swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);

                // enable swipe layout again
                swipeRefresh.setEnabled(true);

                // A missing response, body or data hides the content but does not show the empty
                // view, unlike onError.
                if (response == null || response.body() == null || response.body().getData() == null) {
                    scrollView.setVisibility(View.GONE);
                    return;
                }
                // parse response body and bind to UI
                feesData = response.body().getData();
                // The data is stored before binding, so bindFees always works on the latest reply.
                bindFees();

            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded())
                    return;

                // disable progress
                if (swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);
                setProgressVisible(false);
                // show error
                setEmptyViewVisible(true);

                // enable swipe layout again
                swipeRefresh.setEnabled(true);

                // An error dialog appears only when handleError returns true; the empty view is
                // shown in every error case.
                if (handleError(code, message))
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
            }
        });

        // Starts the request; results arrive in the callback above.
        feesLoader.fetchBillAndFees();

    }

    /**
     * Turns a server timestamp in "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" form into the localized today
     * label when it falls on the current device day, or into "dd MMM, yyyy" otherwise. Returns an
     * empty string when parsing yields null or throws, e.g. for a null or differently formatted
     * value.
     */
    private String formatUpdateDate(String dateString) {

        try {

            Date serDate = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",dateString);
            if(serDate != null){
                if(DateUtils.isToday(serDate.getTime())){
                    return getString(R.string.today_date);
                }else{
                    // Dates other than today are reformatted from the original string, not from
                    // serDate.
                    return DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd MMM, yyyy",dateString);
                }
            }

        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Each section is bound only when its model is present, and the scroll view is made visible
     * even when both models are missing.
     */
    private void bindFees(){
        if (feesData == null)
            return;

        if(feesData.getBillInfoModel() != null){
            customersCountTodayText.setText(String.valueOf(feesData.getBillInfoModel().getTodayCustomerCounts()));
            // Each amount is shown as symbol, space and formatted amount, e.g. "$ 12.50" for the
            // symbol "$" when formatAmount returns "12.50". Today's fees and the running customer
            // fees each fill two views.
            feesTodayText.setText(String.format("%s %s", currencySymbol, AppUtils.formatAmount(feesData.getBillInfoModel().getTodayFees())));
            customerCountUntilText.setText(String.valueOf(feesData.getBillInfoModel().getCustomerCount()));
            feesAmountUntilText.setText(String.format("%s %s", currencySymbol, AppUtils.formatAmount(feesData.getBillInfoModel().getCustomerFees())));
            todayFeesText.setText(String.format("%s %s", currencySymbol, AppUtils.formatAmount(feesData.getBillInfoModel().getTodayFees())));
            untilFeesText.setText(String.format("%s %s", currencySymbol, AppUtils.formatAmount(feesData.getBillInfoModel().getCustomerFees())));
            totalText.setText(String.format("%s %s", currencySymbol, AppUtils.formatAmount(feesData.getBillInfoModel().getTotalFees())));
            // The alarm row appears only for a non-empty message and is hidden otherwise, so a
            // later refresh clears an old message.
            String message = feesData.getBillInfoModel().getAlarmMessage();
            if (!TextUtils.isEmpty(message)) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(message);
            } else {
                messageText.setVisibility(View.GONE);
            }
            // Both date headers use the device's current date, not a date from the response.
            String currentDate = DateFormatter.format(Calendar.getInstance().getTime(), "dd MMM, yyyy");
            dateHeaderUntilText.setText(getString(R.string.today_date_, currentDate));
            feesYesterdayText.setText(getString(R.string.fees_date_, currentDate));
        }



        if(feesData.getCurrentFeesModel() != null) {
            // The update date is formatted first and falls back to an empty label when it cannot
            // be parsed.
            String updatedDate = formatUpdateDate(feesData.getCurrentFeesModel().getDateOfUpdate());
            oldFeeText.setText(String.format("%s %s", currencySymbol, AppUtils.formatAmount(feesData.getCurrentFeesModel().getLastFee())));
            currentFeeText.setText(String.format("%s %s", currencySymbol, AppUtils.formatAmount(feesData.getCurrentFeesModel().getCurrentFee())));
            updatedDateText.setText(updatedDate);
        }

        scrollView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initViews(View view) {
        String savedSymbol = AppPreferences.getInstance().get("currencySymbol");
        // A missing or empty saved symbol becomes an empty prefix, which keeps null out of the
        // formatted amounts.
        currencySymbol = TextUtils.isEmpty(savedSymbol)?"":savedSymbol;
        setTitle(getString(R.string.fees));
        scrollView = view.findViewById(R.id.fragment_fees_svMain);
        oldFeeText = view.findViewById(R.id.fragment_fees_tvOldFee);
        currentFeeText = view.findViewById(R.id.fragment_fees_tvCurrentFee);
        messageText = view.findViewById(R.id.fragment_fees_tvMessage);
        updatedDateText = view.findViewById(R.id.fragment_fees_tvUpdatedDate);
        updatedDateLabel = view.findViewById(R.id.fragment_fees_tvUpdatedDateLbl);
        dateHeaderText = view.findViewById(R.id.fragment_fees_tvDateHeader);
        customersCountTodayText = view.findViewById(R.id.fragment_fees_tvCustomersCountToday);
        customersCountTodayLabel = view.findViewById(R.id.fragment_fees_tvCustomersCountTodayLbl);
        feesTodayText = view.findViewById(R.id.fragment_fees_tvFeesToday);
        feesTodayLabel = view.findViewById(R.id.fragment_fees_tvFeesTodayLbl);
        customerCountUntilLabel = view.findViewById(R.id.fragment_fees_tvCustomerCountUntilDateLbl);
        feesAmountUntilLabel = view.findViewById(R.id.fragment_fees_tvFeesAmountUntilDateLbl);
        customerCountUntilText = view.findViewById(R.id.fragment_fees_tvCustomerCountUntilDate);
        feesAmountUntilText = view.findViewById(R.id.fragment_fees_tvFeesAmountUntilDate);
        todayFeesText = view.findViewById(R.id.fragment_fees_tvTodayFees);
        untilFeesText = view.findViewById(R.id.fragment_fees_tvUntilFees);
        feesYesterdayText = view.findViewById(R.id.fragment_fees_tvFeesYesterday);
        totalText = view.findViewById(R.id.fragment_fees_tvTotal);
        dateHeaderUntilText = view.findViewById(R.id.fragment_fees_tvDateHeaderUntil);
        swipeRefresh = view.findViewById(R.id.fragment_fees_swLayout);
        // set callbacks and adapters
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        // Pull-to-refresh reloads through the same loadFees path.
        swipeRefresh.setOnRefreshListener(() -> loadFees());
        messageText.setVisibility(View.GONE);
        // Swipe stays off and the content stays hidden until the first reply, so a swipe cannot
        // start a second request during the initial load.
        swipeRefresh.setEnabled(false);
        scrollView.setVisibility(View.GONE);
        setEmptyViewVisible(false);

        loadFees();
    }
}
