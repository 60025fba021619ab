/*
 * Asks for one page of results for a restaurant; page is a String, so a page number is sent as
 * JSON text such as "2", while type and restId pass through unchecked.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageRequest {
    @Expose
    @SerializedName("page")
    private String page;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("restId")
    private String restId;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRestId() {
        return restId;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }
}
