/*
 * Filters orders by a service type, a rest id and a list of status strings, held as a Gson-mapped
 * object.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderStatusFilter {

    @Expose
    @SerializedName("orderServiceType")
    private String orderServiceType;

    @Expose
    @SerializedName("restId")
    private String restId;

    /**
     * Null when the JSON has no "statusList"; an empty JSON array yields an empty list, so callers
     * must handle null and empty separately.
     */
    @Expose
    @SerializedName("statusList")
    private List<String> statusList;


    public String getOrderServiceType() {
        return orderServiceType;
    }

    public String getRestId() {
        return restId;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getStatusList() {
        return statusList;
    }

    public void setOrderServiceType(String orderServiceType) {
        this.orderServiceType = orderServiceType;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setStatusList(List<String> statusList) {
        this.statusList = statusList;
    }
}
