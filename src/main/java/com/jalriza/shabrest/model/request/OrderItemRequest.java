/*
 * Describes one line of an order as a Gson body, with price adjustments, service and tax values
 * and a deleted flag. Callers set the fields and Gson writes them under their @SerializedName
 * keys, with the id sent as "_id".
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderItemRequest {


    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("itemId")
    private String itemId;

    @Expose
    @SerializedName("shabId")
    private String shabId;

    /**
     * itemPrice is a String while the other amounts are doubles, so the price reaches the JSON as
     * text and the rest as numbers.
     */
    @Expose
    @SerializedName("itemPrice")
    private String itemPrice;

    /**
     * discountOrItem is an int and isDiscountOrAdded a String; neither is checked here, so their
     * allowed values are set by the code that builds and reads the request.
     */
    @Expose
    @SerializedName("discountOrItem")
    private int discountOrItem;

    /**
     * These double amounts default to 0.0 and are always written, so an unset value reads as zero
     * on the receiving side.
     */
    @Expose
    @SerializedName("discountAmount")
    private double discountAmount;

    @Expose
    @SerializedName("addedAmount")
    private double addedAmount;

    @Expose
    @SerializedName("serviceValue")
    private double serviceValue;

    @Expose
    @SerializedName("taxValue")
    private double taxValue;

    @Expose
    @SerializedName("isItemDeleted")
    private boolean isItemDeleted;

    @Expose
    @SerializedName("isDiscountOrAdded")
    private String isDiscountOrAdded;

    public String getIsDiscountOrAdded() {
        return isDiscountOrAdded;
    }

    public void setIsDiscountOrAdded(String isDiscountOrAdded) {
        this.isDiscountOrAdded = isDiscountOrAdded;
    }

    public double getAddedAmount() {
        return addedAmount;
    }

    public void setAddedAmount(double addedAmount) {
        this.addedAmount = addedAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getDiscountOrItem() {
        return discountOrItem;
    }

    public void setDiscountOrItem(int discountOrItem) {
        this.discountOrItem = discountOrItem;
    }

    public String getShabId() {
        return shabId;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getServiceValue() {
        return serviceValue;
    }

    public void setServiceValue(double serviceValue) {
        this.serviceValue = serviceValue;
    }

    public double getTaxValue() {
        return taxValue;
    }

    public void setTaxValue(double taxValue) {
        this.taxValue = taxValue;
    }

    public boolean isItemDeleted() {
        return isItemDeleted;
    }

    public void setItemDeleted(boolean itemDeleted) {
        isItemDeleted = itemDeleted;
    }
}
