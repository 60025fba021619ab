/*
 * Maps a Gson response that holds a list of store Order entities and the total sent alongside
 * them.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalriza.shabrest.database.entity.store.Order;

import java.util.List;

public class OrderListResponse {

    @Expose
    @SerializedName("orders")
    private List<Order> orderModels = null;
    /**
     * Package-private, unlike the other fields, and kept as sent; it is not derived from the list,
     * so it can differ from orderModels.size().
     */
    @Expose
    @SerializedName("total")
    int total;

    public List<Order> getOrderModels() {
        return orderModels;
    }

    public int getTotal() {
        return total;
    }

    public void setOrderModels(List<Order> orderModels) {
        this.orderModels = orderModels;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
