package app.payment.fees;

import o8.a_2;
import o8.c_2;

/**
 * Each field is held on its own. Nothing here derives one value from another, so grandTotal,
 * totalFees and paymentCount can disagree if set that way.
 */
public class StoreFeeSummary {

    /**
     * createdAt, updatedAt, lastPayment and nextPayment are kept as raw strings. None is parsed,
     * compared or time-zone adjusted in this class.
     */
    @a_2
    @c_2("createdAt")
    private String createdAt;

    @a_2
    @c_2("currency")
    private String currency;

    @a_2
    @c_2("grandTotal")
    private double grandTotal;

    @a_2
    @c_2("_id")
    private String id;

    @a_2
    @c_2("lastPayment")
    private String lastPayment;

    @a_2
    @c_2("message")
    private String message;

    @a_2
    @c_2("nextPayment")
    private String nextPayment;

    /**
     * paymentButtonStatus and paymentStatus are free strings, and no set of allowed values is
     * checked here.
     */
    @a_2
    @c_2("paymentButtonStatus")
    private String paymentButtonStatus;

    /**
     * The int and double fields read 0 until set, so a zero cannot be told apart from a value that
     * was never assigned.
     */
    @a_2
    @c_2("paymentCount")
    private int paymentCount;

    @a_2
    @c_2("paymentStatus")
    private String paymentStatus;

    @a_2
    @c_2("totalFees")
    private double totalFees;

    @a_2
    @c_2("totalReceivedOrderCountsLess")
    private int totalReceivedOrderCountsLess;

    @a_2
    @c_2("totalReceivedOrderCountsMore")
    private int totalReceivedOrderCountsMore;

    @a_2
    @c_2("updatedAt")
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

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
