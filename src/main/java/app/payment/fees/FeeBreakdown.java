package app.payment.fees;

import o8.a_2;
import o8.c_2;

/**
 * deliveryFee and storefee are null until set, so callers reaching into them must handle that. The
 * two double amounts read 0 instead.
 */
public class FeeBreakdown {

    @a_2
    @c_2("deliveryFee")
    private FeeRange deliveryFee;

    @a_2
    @c_2("payableAmount")
    private double payableAmount;

    /**
     * The key string "storefee" is all lowercase, and the getter and setter follow that spelling.
     */
    @a_2
    @c_2("storefee")
    private StoreFeeSummary storefee;

    @a_2
    @c_2("transactionFees")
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
