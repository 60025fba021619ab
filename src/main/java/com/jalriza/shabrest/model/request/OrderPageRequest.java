/*
 * Describes one page of an order listing for a given restaurant and order service type.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderPageRequest {

    @SerializedName("limit")
    @Expose
    private int limit;

    @SerializedName("orderServiceType")
    @Expose
    private String orderServiceType;

    /**
     * Sent under the key pageCount while the Java side calls it page; both ints default to 0 when
     * unset, and nothing here checks that limit or page is positive.
     */
    @SerializedName("pageCount")
    @Expose
    private int page;

    @SerializedName("restId")
    @Expose
    private String restId;


    public int getLimit() {
        return limit;
    }

    public String getOrderServiceType() {
        return orderServiceType;
    }

    public int getPage() {
        return page;
    }

    public String getRestId() {
        return restId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOrderServiceType(String orderServiceType) {
        this.orderServiceType = orderServiceType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }
}
