/*
 * Holds one table's bill as Gson parses it: identifiers in id, restId and tableId, money amounts,
 * a fee label and position, a persons count and a list of customer orders. Every amount is stored
 * as received. No getter computes a value and no setter updates a related field, so changing
 * subTotal, tax or service here leaves totalAmount and the paired value fields as they were. Order
 * is not imported, so it resolves to the type of that name in this package.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TableBill {

    /**
     * Read from the _id key, so JSON that holds a plain id key leaves this null.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("addedAmount")
    private double addedAmount;
    @Expose
    @SerializedName("discountAmount")
    private double discountAmount;
    /**
     * feesInfoName and feesInfoPosition arrive as separate keys; nothing here keeps them
     * consistent or bounds the position.
     */
    @Expose
    @SerializedName("feesInfoName")
    private String feesInfoName;
    @Expose
    @SerializedName("feesInfoPosition")
    private int feesInfoPosition;
    @Expose
    @SerializedName("paidAmount")
    private double paidAmount;
    @Expose
    @SerializedName("personsCount")
    private int personsCount;
    @Expose
    @SerializedName("restId")
    private String restId;
    /**
     * Each of service, shabFees and tax has a sibling field (serviceValue, shabFeeValue, taxValue)
     * read from its own key. The class never derives one from the other, so both must be set when
     * building a bill by hand.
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
    @SerializedName("tableId")
    private String tableId;
    @Expose
    @SerializedName("tax")
    private double tax;
    @Expose
    @SerializedName("taxValue")
    private double taxValue;
    /**
     * totalAmount is taken as sent rather than summed from subTotal, addedAmount, discountAmount
     * and the fee values, so it disagrees with them whenever the JSON does.
     */
    @Expose
    @SerializedName("totalAmount")
    private double totalAmount;
    /**
     * Null rather than empty when the customers key is missing, so guard before iterating;
     * personsCount is a separate key and need not match the list size.
     */
    @Expose
    @SerializedName("customers")
    private List<Order> customers = null;

    public double getAddedAmount() {
        return addedAmount;
    }

    public List<Order> getCustomers() {
        return customers;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public String getFeesInfoName() {
        return feesInfoName;
    }

    public int getFeesInfoPosition() {
        return feesInfoPosition;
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

    public String getRestId() {
        return restId;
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

    public String getTableId() {
        return tableId;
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

    public void setCustomers(List<Order> customers) {
        this.customers = customers;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setFeesInfoName(String feesInfoName) {
        this.feesInfoName = feesInfoName;
    }

    public void setFeesInfoPosition(int feesInfoPosition) {
        this.feesInfoPosition = feesInfoPosition;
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

    public void setRestId(String restId) {
        this.restId = restId;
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

    public void setTableId(String tableId) {
        this.tableId = tableId;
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
