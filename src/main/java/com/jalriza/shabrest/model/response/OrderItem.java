/*
 * Represents one line of an order, filled by Gson from JSON and passed between Android components
 * as a Parcelable. Alongside the JSON fields it holds client-side state: individualTotal, viewType
 * and three display flags. The Parcel constructor and writeToParcel must read and write the same
 * sixteen fields in the same order, since Parcel values carry no names.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"all"})
public class OrderItem implements Parcelable {

    @Expose
    @SerializedName("itemId")
    private String itemId;


    // The JSON key "_id" maps to id, which is kept apart from itemId.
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

    // individualTotal has no Gson annotation here, unlike the field of the same name in Order, so
    // it is set through setIndividualTotal; it is still carried through parceling.
    private double individualTotal;

    @Expose
    @SerializedName("discountOrItem")
    private int discountOrItem;

    // viewType and the three flags below are not annotated for Gson; they default to 0 and false
    // and are carried only through their setters and through parceling.
    private int viewType;

    private boolean needDelete;

    private boolean needLabelBold;

    private boolean needValueBold;


    // No-arg constructor for building an item in code; Gson can also use it when it creates
    // instances.
    public OrderItem() {
    }

    // Reads values in exactly the order writeToParcel writes them; adding a field means adding it
    // at the same position in both methods, or every later value is read from the wrong offset.
    protected OrderItem(Parcel in) {
        itemId = in.readString();
        id = in.readString();
        shabId = in.readString();
        shabName = in.readString();
        shabScore = in.readInt();
        shabZone = in.readInt();
        name = in.readString();
        color = in.readString();
        note = in.readString();
        price = in.readDouble();
        individualTotal = in.readDouble();
        discountOrItem = in.readInt();
        viewType = in.readInt();
        // Each boolean travels as one byte, and any nonzero byte reads back as true, so a true
        // written as 1 returns as true.
        needDelete = in.readByte() != 0;
        needLabelBold = in.readByte() != 0;
        needValueBold = in.readByte() != 0;
    }

    // Android needs this static CREATOR field to rebuild OrderItem objects and arrays from a
    // Parcel.
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    public String getColor() {
        return color;
    }

    public int getDiscountOrItem() {
        return discountOrItem;
    }

    public String getId() {
        return id;
    }

    public double getIndividualTotal() {
        return individualTotal;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public double getPrice() {
        return price;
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

    public void setColor(String color) {
        this.color = color;
    }

    public void setDiscountOrItem(int discountOrItem) {
        this.discountOrItem = discountOrItem;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndividualTotal(double individualTotal) {
        this.individualTotal = individualTotal;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isNeedDelete() {
        return needDelete;
    }

    public void setNeedDelete(boolean needDelete) {
        this.needDelete = needDelete;
    }

    public boolean isNeedLabelBold() {
        return needLabelBold;
    }

    public void setNeedLabelBold(boolean needLabelBold) {
        this.needLabelBold = needLabelBold;
    }

    public boolean isNeedValueBold() {
        return needValueBold;
    }

    public void setNeedValueBold(boolean needValueBold) {
        this.needValueBold = needValueBold;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(itemId);
        dest.writeString(id);
        dest.writeString(shabId);
        dest.writeString(shabName);
        dest.writeInt(shabScore);
        dest.writeInt(shabZone);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(note);
        dest.writeDouble(price);
        dest.writeDouble(individualTotal);
        dest.writeInt(discountOrItem);
        dest.writeInt(viewType);
        // Each flag is written as byte 1 for true and 0 for false, matching the != 0 check on
        // read.
        dest.writeByte((byte) (needDelete ? 1 : 0));
        dest.writeByte((byte) (needLabelBold ? 1 : 0));
        dest.writeByte((byte) (needValueBold ? 1 : 0));
    }
}
