/*
 * Holds four strings and implements Parcelable so picker rows can be passed between Android
 * components; writeToParcel and the Parcel constructor write and read the fields in the same
 * order. equals and hashCode both use only countryName and currencyCode, so the two stay
 * consistent for items used as keys in hash-based collections.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;

/**
 * One row of the currency picker: a country with its currency code, name and symbol. The product
 * type picker reuses it with only a code and a label (the label is the currency name).
 */
public class CurrencyItem implements Parcelable {

    private String countryName;
    private String currencyCode;
    private String currencyName;
    private String currencySymbol;

    /**
     * Leaves countryName and currencySymbol null; two items built this way with the same code are
     * equal even when their names differ, since TextUtils.equals treats two nulls as equal, e.g.
     * ("USD", "Dollar") and ("USD", "US dollar").
     */
    public CurrencyItem(String currencyCode, String currencyName) {
        this.currencyCode = currencyCode;
        this.currencyName = currencyName;
    }

    public CurrencyItem(String countryName, String currencyCode, String currencyName, String currencySymbol) {
        this.countryName = countryName;
        this.currencyCode = currencyCode;
        this.currencyName = currencyName;
        this.currencySymbol = currencySymbol;
    }

    // Reads must stay in writeToParcel's order.
    protected CurrencyItem(Parcel in) {
        countryName = in.readString();
        currencyCode = in.readString();
        currencyName = in.readString();
        currencySymbol = in.readString();
    }

    public static final Creator<CurrencyItem> CREATOR = new Creator<CurrencyItem>() {
        @Override
        public CurrencyItem createFromParcel(Parcel in) {
            return new CurrencyItem(in);
        }

        @Override
        public CurrencyItem[] newArray(int size) {
            return new CurrencyItem[size];
        }
    };

    public String getCountryName() {
        return countryName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Same country and same currency code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CurrencyItem)) return false;
        CurrencyItem other = (CurrencyItem) o;
        return TextUtils.equals(countryName, other.countryName)
                && TextUtils.equals(currencyCode, other.currencyCode);
    }

    @Override
    public int hashCode() {
        // Uses 0 for a null field; for an item with no country the hash is just the code's hash, 0
        // * 31 + code.hashCode().
        return (countryName == null ? 0 : countryName.hashCode()) * 31
                + (currencyCode == null ? 0 : currencyCode.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so null fields survive the round trip as null.
        dest.writeString(countryName);
        dest.writeString(currencyCode);
        dest.writeString(currencyName);
        dest.writeString(currencySymbol);
    }
}
