/*
 * Pairs a promo code id with a boolean status for Gson; the status is a primitive, so an omitted
 * key reads back as false.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromocodeStatusRequest {

    @Expose
    @SerializedName("promocodeId")
    private String promocodeId;

    @Expose
    @SerializedName("status")
    private boolean status;

    public String getPromocodeId() {
        return promocodeId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setPromocodeId(String promocodeId) {
        this.promocodeId = promocodeId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
