/*
 * Wraps a single promo code id, mapped by Gson to the key "promocodeId", with one getter and one
 * setter.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromocodeRequest {

    @Expose
    @SerializedName("promocodeId")
    private String promocodeId;

    public String getPromocodeId() {
        return promocodeId;
    }

    public void setPromocodeId(String promocodeId) {
        this.promocodeId = promocodeId;
    }
}
