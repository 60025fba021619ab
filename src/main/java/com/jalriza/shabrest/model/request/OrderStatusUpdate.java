/*
 * Carries one order's status change: the order id, separate order and paid status strings, and the
 * admin name, restaurant name, shab id and shab zone. Each field is a String mapped by Gson to the
 * key of the same name, with its own getter and setter, and no field is checked against another.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderStatusUpdate {

    @Expose
    @SerializedName("adminName")
    private String adminName;

    @Expose
    @SerializedName("orderId")
    private String orderId;

    /**
     * Held apart from orderStatus, so a request can set the paid status, the order status, or
     * both; a key the JSON omits stays null.
     */
    @Expose
    @SerializedName("orderPaidStatus")
    private String orderPaidStatus;

    @Expose
    @SerializedName("orderStatus")
    private String orderStatus;

    @Expose
    @SerializedName("restaurantName")
    private String restaurantName;

    @Expose
    @SerializedName("shabId")
    private String shabId;

    /**
     * A String here, as in OrderCollectionRequest, while RestaurantZoneRequest uses an int for the
     * same JSON key.
     */
    @Expose
    @SerializedName("shabZone")
    private String shabZone;

    public String getAdminName() {
        return adminName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPaidStatus() {
        return orderPaidStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getShabId() {
        return shabId;
    }

    public String getShabZone() {
        return shabZone;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPaidStatus(String orderPaidStatus) {
        this.orderPaidStatus = orderPaidStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabZone(String shabZone) {
        this.shabZone = shabZone;
    }
}
