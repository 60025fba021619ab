/*
 * Shows three fee amounts passed as arguments and, on the pay action, opens a checkout activity
 * for the payable amount. initViews reads the amounts back from the bundle and shows each as "$"
 * and AppUtils.formatAmount's text, separated by one space. The checkout result returns through
 * onActivityResult with requestCode2. This screen is popped and PaymentDoneCallback is called only
 * when the result is RESULT_OK and carries BUNDLE_IS_PAYMENT_DONE set to true.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.activity.Payment2CheckoutActivity;

import app.util.AppUtils;

/**
 * It displays the Payment screen and handles the logic for proceeding with payment
 */
public class PaymentSummaryFragment extends BaseFragment {

    /**
     * Set through newInstance and kept in the arguments bundle, so a system-recreated instance
     * reads them back in initViews. The callback is not in the bundle: a recreated instance has
     * none.
     */
    private double totalFees, transactionCharge, payableAmount;
    private TextView totalFeesView, transactionChargeView, payableAmountView;

    /**
     * elapsedRealtime() of the last accepted click. Clicks within 1000 ms of it are dropped.
     */
    private long lastClickTime = 0;
    /**
     * Identifies the checkout result in onActivityResult.
     */
    private final int requestCode2 = 19;

    private void updateFeeLabels() {
        // The format puts "$" and the formatted amount side by side with one space between them.
        totalFeesView.setText(String.format("%s %s", "$", AppUtils.formatAmount(totalFees)));
        transactionChargeView.setText(String.format("%s %s", "$", AppUtils.formatAmount(transactionCharge)));
        payableAmountView.setText(String.format("%s %s", "$", AppUtils.formatAmount(payableAmount)));
    }

    private PaymentDoneCallback paymentCallback;

    public static PaymentSummaryFragment newInstance(double totalFees, double transactionCharge, double payableAmount, PaymentDoneCallback paymentCallback) {
        PaymentSummaryFragment fragment = new PaymentSummaryFragment();
        Bundle args = new Bundle();
        // initViews must read back these same keys.
        args.putDouble("BUNDLE_TOTAL_FEES", totalFees);
        args.putDouble("BUNDLE_TRANSACTION_CHARGE", transactionCharge);
        args.putDouble("BUNDLE_PAYABLE_AMOUNT", payableAmount);
        fragment.setArguments(args);
        fragment.paymentCallback = paymentCallback;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled checkout, a different request code, missing data
        // or a false flag, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCode2) {
                if (data != null) {
                    if (data.hasExtra("BUNDLE_IS_PAYMENT_DONE")) {
                        boolean isPaymentDone = data.getBooleanExtra("BUNDLE_IS_PAYMENT_DONE", false);
                        if (isPaymentDone) {
                            // The pop runs before the callback. Nothing happens when the callback
                            // is null or the fragment is not added.
                            if (paymentCallback != null && isAdded() && getFragmentManager() != null) {
                                getFragmentManager().popBackStack();
                                paymentCallback.onPaymentDone();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment_summary;
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.fees));
        TextView payBillView = view.findViewById(R.id.fragment_payment_summary_tvPayBill);
        totalFeesView = view.findViewById(R.id.fragment_payment_summary_tvTotalFees);
        transactionChargeView = view.findViewById(R.id.fragment_store_fees_tvTransactionCharge);
        payableAmountView = view.findViewById(R.id.fragment_store_fees_tvPayableAmount);
        payBillView.setOnClickListener(this);
        // requireArguments() throws IllegalStateException when no arguments were set, so create
        // this fragment through newInstance.
        totalFees = requireArguments().getDouble("BUNDLE_TOTAL_FEES");
        transactionCharge = requireArguments().getDouble("BUNDLE_TRANSACTION_CHARGE");
        payableAmount = requireArguments().getDouble("BUNDLE_PAYABLE_AMOUNT");
        updateFeeLabels();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the 1000 ms check, so base handling is never throttled.
        super.onClick(v);
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.fragment_payment_summary_tvPayBill:
                Intent next = new Intent(getActivity(), Payment2CheckoutActivity.class);
                // Only the payable amount goes to checkout. The total and the charge stay on this
                // screen.
                next.putExtra("BUNDLE_PAYABLE_AMOUNT", payableAmount);
                // A fragment's startActivityForResult delivers the result to this fragment's
                // onActivityResult under requestCode2.
                startActivityForResult(next, requestCode2);
                break;
        }
    }

    /**
     * Package-private. onActivityResult calls it once, after queuing the pop.
     */
    interface PaymentDoneCallback {
        void onPaymentDone();
    }
}
