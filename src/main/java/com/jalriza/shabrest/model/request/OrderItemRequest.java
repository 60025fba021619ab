package com.jalriza.shabrest.model.request;

/**
 * One order line, holding its price, discount or added amount, and service and tax values.
 */
public class OrderItemRequest {


    @o8.a_2
    @o8.c_2("_id")
    private String id;

    @o8.a_2
    @o8.c_2("itemId")
    private String itemId;

    @o8.a_2
    @o8.c_2("shabId")
    private String shabId;

    /**
     * The price is text while the other amounts are doubles, so convert it before doing
     * arithmetic.
     */
    @o8.a_2
    @o8.c_2("itemPrice")
    private String itemPrice;

    @o8.a_2
    @o8.c_2("discountOrItem")
    private int discountOrItem;

    /**
     * Amounts are binary doubles: 0.1 + 0.2 gives 0.30000000000000004. Round them before display
     * or equality checks.
     */
    @o8.a_2
    @o8.c_2("discountAmount")
    private double discountAmount;

    @o8.a_2
    @o8.c_2("addedAmount")
    private double addedAmount;

    @o8.a_2
    @o8.c_2("serviceValue")
    private double serviceValue;

    @o8.a_2
    @o8.c_2("taxValue")
    private double taxValue;

    /**
     * Defaults to false, so a new item counts as not deleted until it is set.
     */
    @o8.a_2
    @o8.c_2("isItemDeleted")
    private boolean isItemDeleted;

    @o8.a_2
    @o8.c_2("isDiscountOrAdded")
    private String isDiscountOrAdded;

    /**
     * The getter keeps the "Is" from the field name because this field is a String, not a boolean.
     */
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
