/*
 * Describes one line item of an order and is filled from JSON by Gson through its @SerializedName
 * keys. It is Serializable so that Order can write a list of items into a Parcel.
 */
package com.jalriza.shabrest.database.entity.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderItem implements java.io.Serializable {
    @Expose
    @SerializedName("discountOrItem")
    private int discountOrItem;
    @Expose
    @SerializedName("fullNote")
    private String fullNote;
    @Expose
    @SerializedName("fullPrice")
    private double fullPrice;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Stored under the JSON key isDeleted, but the getter is isDeleted and the setter is
     * setDeleted, so bean-style tools see a property named deleted.
     */
    @Expose
    @SerializedName("isDeleted")
    private boolean isDeleted;
    /**
     * Public as well as having accessors, so code can assign it directly with the same effect as
     * setItemImage.
     */
    @Expose
    @SerializedName("itemImage")
    public String itemImage;
    @Expose
    @SerializedName("name")
    private String name;

    public int getDiscountOrItem() {
        return this.discountOrItem;
    }

    public String getFullNote() {
        return this.fullNote;
    }

    public double getFullPrice() {
        return this.fullPrice;
    }

    public String getId() {
        return this.id;
    }

    public String getItemImage() {
        return this.itemImage;
    }

    public String getName() {
        return this.name;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public void setDiscountOrItem(int discountOrItem) {
        this.discountOrItem = discountOrItem;
    }

    public void setFullNote(String fullNote) {
        this.fullNote = fullNote;
    }

    public void setFullPrice(double fullPrice) {
        this.fullPrice = fullPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public void setName(String name) {
        this.name = name;
    }
}
