/*
 * Gson model for a store's fee and payment summary, found in FeeBreakdown under the key storefee.
 * It carries timestamps, currency, fee totals, payment counts and status text exactly as the JSON
 * gives them. Every member is a plain getter or setter with no validation or derived value, so any
 * meaning of the status strings is left to callers.
 */
package app.payment.fees;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreFeeSummary {

    /**
     * createdAt and updatedAt stay raw strings, because Gson does not parse them into dates.
     */
    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    @Expose
    @SerializedName("currency")
    private String currency;

    /**
     * Neither total is computed here. Each holds the JSON number as sent, or 0.0 when its key is
     * absent.
     */
    @Expose
    @SerializedName("grandTotal")
    private double grandTotal;

    /**
     * The JSON key _id maps to id.
     */
    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("lastPayment")
    private String lastPayment;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("nextPayment")
    private String nextPayment;

    /**
     * paymentButtonStatus and paymentStatus are free-form strings, not enums, so unknown values
     * deserialize without error.
     */
    @Expose
    @SerializedName("paymentButtonStatus")
    private String paymentButtonStatus;

    /**
     * Integer counts default to 0 when their keys are missing, which cannot be told apart from a
     * real zero.
     */
    @Expose
    @SerializedName("paymentCount")
    private int paymentCount;

    @Expose
    @SerializedName("paymentStatus")
    private String paymentStatus;

    @Expose
    @SerializedName("totalFees")
    private double totalFees;

    /**
     * Like paymentCount, these two counts are ints, so Gson rejects a fractional JSON number such
     * as 3.5 here rather than rounding it.
     */
    @Expose
    @SerializedName("totalReceivedOrderCountsLess")
    private int totalReceivedOrderCountsLess;

    @Expose
    @SerializedName("totalReceivedOrderCountsMore")
    private int totalReceivedOrderCountsMore;

    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public String getId() {
        return id;
    }

    public String getLastPayment() {
        return lastPayment;
    }

    public String getMessage() {
        return message;
    }

    public String getNextPayment() {
        return nextPayment;
    }

    public String getPaymentButtonStatus() {
        return paymentButtonStatus;
    }

    public int getPaymentCount() {
        return paymentCount;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public double getTotalFees() {
        return totalFees;
    }

    public int getTotalReceivedOrderCountsLess() {
        return totalReceivedOrderCountsLess;
    }

    public int getTotalReceivedOrderCountsMore() {
        return totalReceivedOrderCountsMore;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Setters store values unchecked, and Gson bypasses them by writing fields directly.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGrandTotal(double grandTotal) {
        this.grandTotal = grandTotal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastPayment(String lastPayment) {
        this.lastPayment = lastPayment;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNextPayment(String nextPayment) {
        this.nextPayment = nextPayment;
    }

    public void setPaymentButtonStatus(String paymentButtonStatus) {
        this.paymentButtonStatus = paymentButtonStatus;
    }

    public void setPaymentCount(int paymentCount) {
        this.paymentCount = paymentCount;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setTotalFees(double totalFees) {
        this.totalFees = totalFees;
    }

    public void setTotalReceivedOrderCountsLess(int totalReceivedOrderCountsLess) {
        this.totalReceivedOrderCountsLess = totalReceivedOrderCountsLess;
    }

    public void setTotalReceivedOrderCountsMore(int totalReceivedOrderCountsMore) {
        this.totalReceivedOrderCountsMore = totalReceivedOrderCountsMore;
    }

    /**
     * Accepts any string, since no timestamp format is checked.
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
