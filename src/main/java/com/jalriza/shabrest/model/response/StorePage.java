/*
 * Maps one page of stores from JSON through Gson: the page number, the page size, the store
 * entries and an id.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StorePage {

    /**
     * Boxed Integer, so page and limit are null when absent; unboxing them to int without a check
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("page")
    private Integer page;

    @Expose
    @SerializedName("limit")
    private Integer limit;

    @Expose
    @SerializedName("stores")
    private List<BranchInfo> stores;

    @Expose
    @SerializedName("_id")
    private String _id;

    public Integer getLimit() {
        return limit;
    }

    public Integer getPage() {
        return page;
    }

    public List<BranchInfo> getStores() {
        return stores;
    }

    public String get_id() {
        return _id;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setStores(List<BranchInfo> stores) {
        this.stores = stores;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
