/*
 * Holds the short form of a promo code (its id, name, expiration date and status), which Gson
 * fills from JSON and which moves between Android components as a Parcelable. The protected Parcel
 * constructor and writeToParcel handle these four fields in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCodeSummary extends ImageUploadState implements Parcelable {


    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("promoCodeName")
    private String promoCodeName;
    @Expose
    @SerializedName("expirationDate")
    private String expirationDate;
    @Expose
    @SerializedName("status")
    private boolean status;


    public PromoCodeSummary() {
    }

    protected PromoCodeSummary(Parcel in) {
        id = in.readString();
        promoCodeName = in.readString();
        expirationDate = in.readString();
        // The boolean travels as one byte: writeToParcel stores 1 or 0, and any non-zero byte
        // reads back as true.
        status = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; newArray only allocates an array of nulls for the framework to fill.
     */
    public static final Creator<PromoCodeSummary> CREATOR = new Creator<PromoCodeSummary>() {
        @Override
        public PromoCodeSummary createFromParcel(Parcel in) {
            return new PromoCodeSummary(in);
        }

        @Override
        public PromoCodeSummary[] newArray(int size) {
            return new PromoCodeSummary[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPromoCodeName() {
        return promoCodeName;
    }

    public void setPromoCodeName(String promoCodeName) {
        this.promoCodeName = promoCodeName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isStatus() {
        return status;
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
        dest.writeByte((byte) (status ? 1 : 0));
    }
}
