/*
 * Gson model for a fee response: a delivery fee range, a store fee summary and two plain amounts,
 * each bound to a JSON key by @SerializedName. Gson fills the fields by reflection, so the setters
 * serve only code that builds or edits a breakdown by hand.
 */
package app.payment.fees;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeBreakdown {

    @Expose
    @SerializedName("deliveryFee")
    private FeeRange deliveryFee;

    @Expose
    @SerializedName("payableAmount")
    private double payableAmount;

    @Expose
    @SerializedName("storefee")
    private StoreFeeSummary storefee;

    @Expose
    @SerializedName("transactionFees")
    private double transactionFees;

    public FeeRange getDeliveryFee() {
        return deliveryFee;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public StoreFeeSummary getStorefee() {
        return storefee;
    }

    public double getTransactionFees() {
        return transactionFees;
    }

    public void setDeliveryFee(FeeRange deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    public void setStorefee(StoreFeeSummary storefee) {
        this.storefee = storefee;
    }

    public void setTransactionFees(double transactionFees) {
        this.transactionFees = transactionFees;
    }


}
