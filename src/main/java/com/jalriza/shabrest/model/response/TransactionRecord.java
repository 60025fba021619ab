/*
 * Holds one transaction record parsed by Gson: the same money fields a TableBill carries, plus
 * adminName, dateTime and explanation strings and the record's _id, but no tableId, restId or
 * customers. All values are stored as received and returned unchanged, with nothing computed,
 * rounded or validated. A missing numeric key yields 0 and a missing string key yields null.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionRecord {

    @Expose
    @SerializedName("addedAmount")
    private double addedAmount;
    @Expose
    @SerializedName("adminName")
    private String adminName;
    /**
     * dateTime stays the raw JSON string, so ordering records by it compares strings unless the
     * caller parses it first.
     */
    @Expose
    @SerializedName("dateTime")
    private String dateTime;
    @Expose
    @SerializedName("discountAmount")
    private double discountAmount;
    @Expose
    @SerializedName("explanation")
    private String explanation;
    /**
     * Mapped from _id; a plain id key in the JSON does not fill it.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("paidAmount")
    private double paidAmount;
    /**
     * Read from its own key; no amount in this class is divided or multiplied by it.
     */
    @Expose
    @SerializedName("personsCount")
    private int personsCount;
    /**
     * service, shabFees and tax each pair with a Value field read from a separate key. Neither
     * side of a pair is derived from the other, so updating one leaves its partner unchanged.
     */
    @Expose
    @SerializedName("service")
    private double service;
    @Expose
    @SerializedName("serviceValue")
    private double serviceValue;
    @Expose
    @SerializedName("shabFeeValue")
    private double shabFeeValue;
    @Expose
    @SerializedName("shabFees")
    private double shabFees;
    @Expose
    @SerializedName("subTotal")
    private double subTotal;
    @Expose
    @SerializedName("tax")
    private double tax;
    @Expose
    @SerializedName("taxValue")
    private double taxValue;
    /**
     * Not recomputed from subTotal, addedAmount, discountAmount or the fee values; it holds
     * whatever the JSON or setTotalAmount last put there.
     */
    @Expose
    @SerializedName("totalAmount")
    private double totalAmount;

    public double getAddedAmount() {
        return addedAmount;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getId() {
        return id;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public int getPersonsCount() {
        return personsCount;
    }

    public double getService() {
        return service;
    }

    public double getServiceValue() {
        return serviceValue;
    }

    public double getShabFeeValue() {
        return shabFeeValue;
    }

    public double getShabFees() {
        return shabFees;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getTax() {
        return tax;
    }

    public double getTaxValue() {
        return taxValue;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setAddedAmount(double addedAmount) {
        this.addedAmount = addedAmount;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPersonsCount(int personsCount) {
        this.personsCount = personsCount;
    }

    public void setService(double service) {
        this.service = service;
    }

    public void setServiceValue(double serviceValue) {
        this.serviceValue = serviceValue;
    }

    public void setShabFeeValue(double shabFeeValue) {
        this.shabFeeValue = shabFeeValue;
    }

    public void setShabFees(double shabFees) {
        this.shabFees = shabFees;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setTaxValue(double taxValue) {
        this.taxValue = taxValue;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
