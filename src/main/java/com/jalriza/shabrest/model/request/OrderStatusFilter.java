package com.jalriza.shabrest.model.request;

import java.util.List;

public class OrderStatusFilter {

    /**
     * Defaults to null like restId when not set.
     */
    @o8.a_2
    @o8.c_2("orderServiceType")
    private String orderServiceType;

    @o8.a_2
    @o8.c_2("restId")
    private String restId;

    /**
     * Has no initializer, so it is null until setStatusList is called. An empty list and null
     * remain distinct.
     */
    @o8.a_2
    @o8.c_2("statusList")
    private List<String> statusList;


    public String getOrderServiceType() {
        return orderServiceType;
    }

    public String getRestId() {
        return restId;
    }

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
