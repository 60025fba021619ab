/*
 * Maps one promo code from JSON through Gson: its id, its name, its expiry date kept as the raw
 * string received, and a status flag.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCode2 {

    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("promoCodeName")
    private String promoCodeName;

    @Expose
    @SerializedName("expirationDate")
    private String expirationDate;

    /**
     * A missing "status" key leaves this false, the same as an explicit false.
     */
    @Expose
    @SerializedName("status")
    private boolean status;

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getPromoCodeName() {
        return promoCodeName;
    }

    public String get_id() {
        return _id;
    }

    public boolean isStatus() {
        return status;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setPromoCodeName(String promoCodeName) {
        this.promoCodeName = promoCodeName;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
