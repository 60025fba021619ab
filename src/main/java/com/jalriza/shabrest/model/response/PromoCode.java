/*
 * Describes one promo code from JSON and makes it Parcelable for passing between Android
 * components. writeToParcel writes the three strings and the status flag in one order, and the
 * Parcel constructor reads them in that same order. Adding a field means changing both methods at
 * the same position.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class PromoCode implements Parcelable {
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("promoCodeName")
    private String promoCodeName;
    /**
     * Kept as the raw string from the response; nothing here parses or compares it.
     */
    @Expose
    @SerializedName("expirationDate")
    private String expirationDate;
    /**
     * Primitive, so a missing "status" key yields false.
     */
    @Expose
    @SerializedName("status")
    private boolean status;

    protected PromoCode(Parcel in) {
        id = in.readString();
        promoCodeName = in.readString();
        expirationDate = in.readString();
        // The flag travels as a byte: true is written as 1, and any nonzero byte reads back as
        // true.
        status = in.readByte() != 0;
    }

    public static final Creator<PromoCode> CREATOR = new Creator<PromoCode>() {
        @Override
        public PromoCode createFromParcel(Parcel in) {
            return new PromoCode(in);
        }

        @Override
        public PromoCode[] newArray(int size) {
            return new PromoCode[size];
        }
    };

    public PromoCode() {
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getId() {
        return id;
    }

    public String getPromoCodeName() {
        return promoCodeName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPromoCodeName(String promoCodeName) {
        this.promoCodeName = promoCodeName;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(promoCodeName);
        dest.writeString(expirationDate);
        dest.writeByte((byte) (status?1:0));
    }
}
