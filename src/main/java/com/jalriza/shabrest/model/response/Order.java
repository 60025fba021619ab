/*
 * Maps one order from JSON: id, shabId and shabName strings, shabScore and shabZone integers, a
 * nested list of OrderItem entries and two totals. The class only stores values; neither total is
 * recomputed here from the item prices.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"all"})
public class Order {

    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("shabId")
    private String shabId;

    @Expose
    @SerializedName("shabName")
    private String shabName;

    @Expose
    @SerializedName("shabScore")
    private int shabScore;

    @Expose
    @SerializedName("shabZone")
    private int shabZone;

    // Gson builds each OrderItem from the "orderItems" array; the list stays null if the key is
    // absent, so callers should guard before iterating.
    @Expose
    @SerializedName("orderItems")
    private List<OrderItem> orderItems;

    // Totals are doubles taken as sent; a missing key leaves 0.0, and binary floating point may
    // not hold decimal amounts exactly.
    @Expose
    @SerializedName("maxTotal")
    private double maxTotal;

    @Expose
    @SerializedName("individualTotal")
    private double individualTotal;

    public String getId() {
        return id;
    }

    public double getIndividualTotal() {
        return individualTotal;
    }

    public double getMaxTotal() {
        return maxTotal;
    }

    // Returns the stored list itself, so changes a caller makes to it are seen by this order.
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public String getShabId() {
        return shabId;
    }

    public String getShabName() {
        return shabName;
    }

    public int getShabScore() {
        return shabScore;
    }

    public int getShabZone() {
        return shabZone;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setIndividualTotal(double individualTotal) {
        this.individualTotal = individualTotal;
    }

    public void setMaxTotal(double maxTotal) {
        this.maxTotal = maxTotal;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabName(String shabName) {
        this.shabName = shabName;
    }

    public void setShabScore(int shabScore) {
        this.shabScore = shabScore;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }
}
