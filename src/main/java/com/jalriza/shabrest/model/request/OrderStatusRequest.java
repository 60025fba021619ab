/*
 * Reports the received state of an order as a Gson body, keyed by orderId, shabId, shabZone,
 * restaurantName and storeId.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderStatusRequest {

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("shabId")
    private String shabId;

    /**
     * shabZone is a String in this class, whereas ShabActionRequest and ShabScoreRequest send the
     * same key as an int.
     */
    @Expose
    @SerializedName("shabZone")
    private String shabZone;

    @Expose
    @SerializedName("restaurantName")
    private String restaurantName;

    @Expose
    @SerializedName("storeId")
    private String storeId;

    /**
     * Here isReceived is a primitive boolean, so it is sent as true or false and defaults to
     * false; CollectionOrderRequest sends the same key as an int.
     */
    @Expose
    @SerializedName("isReceived")
    private boolean isReceived;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getShabId() {
        return shabId;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public String getShabZone() {
        return shabZone;
    }

    public void setShabZone(String shabZone) {
        this.shabZone = shabZone;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public boolean isReceived() {
        return isReceived;
    }

    public void setReceived(boolean received) {
        isReceived = received;
    }
}
