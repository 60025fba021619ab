/*
 * Pairs a restaurant id with an order status string for a JSON body.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderStatusRequest2 {

    /**
     * Uses the snake_case key rest_id, unlike restId in the other request classes, so any rename
     * must keep this exact key.
     */
    @SerializedName("rest_id")
    @Expose
    private String restId;

    @SerializedName("orderStatus")
    @Expose
    private String orderStatus;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getRestId() {
        return restId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }
}
