/*
 * One line item of an order, mapped for Gson with @SerializedName, for Firebase with shorter
 * @PropertyName keys on some accessors, and for Android Parcels. Accessors without @PropertyName,
 * such as getId, getShabId and getDiscountOrItem, use Firebase's getter-derived names. viewType is
 * not mapped to JSON but does travel through parcels.
 */
package com.jalriza.shabrest.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.PropertyName;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderItem implements Parcelable {
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
    @Expose
    @SerializedName("itemId")
    private String itemId;
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("shabId")
    private String shabId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("note")
    private String note;
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("discountOrItem")
    private int discountOrItem;

    private int viewType;

    /**
     * The order of reads must match writeToParcel field for field, since parcel values are
     * positional.
     */
    protected OrderItem(Parcel in) {
        itemId = in.readString();
        id = in.readString();
        shabId = in.readString();
        name = in.readString();
        color = in.readString();
        note = in.readString();
        price = in.readDouble();
        discountOrItem = in.readInt();
        viewType = in.readInt();
    }

    public OrderItem() {
    }

    @PropertyName("clr")
    public String getColor() {
        return color;
    }

    public int getDiscountOrItem() {
        return discountOrItem;
    }

    public String getId() {
        return id;
    }

    @PropertyName("iId")
    public String getItemId() {
        return itemId;
    }

    @PropertyName("nam")
    public String getName() {
        return name;
    }

    /**
     * An empty note is returned as a single space, and Firebase also writes that space under "not"
     * because it serialises through this getter. A null note stays null. Example: a note of ""
     * gives " ", and a note of "extra" gives "extra".
     */
    @PropertyName("not")
    public String getNote() {
        return "".equals(note) ? " " : note;
    }

    @PropertyName("pric")
    public double getPrice() {
        return price;
    }

    public String getShabId() {
        return shabId;
    }

    public int getViewType() {
        return viewType;
    }

    @PropertyName("clr")
    public void setColor(String color) {
        this.color = color;
    }

    public void setDiscountOrItem(int discountOrItem) {
        this.discountOrItem = discountOrItem;
    }

    public void setId(String id) {
        this.id = id;
    }

    @PropertyName("iId")
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @PropertyName("nam")
    public void setName(String name) {
        this.name = name;
    }

    @PropertyName("not")
    public void setNote(String note) {
        this.note = note;
    }

    @PropertyName("pric")
    public void setPrice(double price) {
        this.price = price;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.id);
        dest.writeString(this.shabId);
        dest.writeString(this.name);
        dest.writeString(this.color);
        // Writes the raw field, so an empty note stays empty in the parcel rather than becoming
        // the space the getter returns.
        dest.writeString(this.note);
        dest.writeDouble(this.price);
        dest.writeInt(this.discountOrItem);
        dest.writeInt(this.viewType);
    }
}
