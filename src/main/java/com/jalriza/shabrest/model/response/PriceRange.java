/*
 * Describes one price band read from JSON: a from bound and a to bound with the price attached to
 * them, plus a viewType int that is set in code.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceRange {
    @Expose
    @SerializedName("from")
    private double from;

    @Expose
    @SerializedName("to")
    private double to;

    @Expose
    @SerializedName("price")
    private double price;

    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public double getFrom() {
        return from;
    }

    public void setFrom(double from) {
        this.from = from;
    }

    public double getTo() {
        return to;
    }

    public void setTo(double to) {
        this.to = to;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
