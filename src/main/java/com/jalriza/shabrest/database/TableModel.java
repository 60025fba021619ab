/*
 * Holds one table's fields. Gson fills them from the server's JSON through the SerializedName
 * keys. The Parcelable methods carry a table between screens: writeToParcel and the Parcel
 * constructor must list the fields in the same order and with the same types. getAreaColor maps
 * the table's area to a background through AreaColors.
 */
package com.jalriza.shabrest.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.AreaColors;

/**
 * A restaurant table (or room, or code), as the server sends it and as the TableEntityModel table
 * stores it. The twelve columns are read and written by TableEntityDaoImpl and TableDaoImpl;
 * selected is screen state only (the table editor's multi-delete) and is neither stored nor sent.
 * OrderNotification extends it with the table's pending notifications.
 */
public class TableModel implements Parcelable {

    /**
     * Android calls this to rebuild tables from a Parcel, one at a time or as an array.
     */
    public static final Creator<TableModel> CREATOR = new Creator<TableModel>() {
        @Override
        public TableModel createFromParcel(Parcel in) {
            return new TableModel(in);
        }

        @Override
        public TableModel[] newArray(int size) {
            return new TableModel[size];
        }
    };

    /**
     * The JSON key "_id" maps onto id; this id is the one notifications are matched against.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("qrCode")
    private String qrCode;
    @Expose
    @SerializedName("restId")
    private String restId;
    @Expose
    @SerializedName("position")
    private int position;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("createdAt")
    private String createdAt;
    /**
     * "selfOrder" for a table whose customers order by themselves.
     */
    @Expose
    @SerializedName("tableType")
    private String tableType;
    /**
     * The area (1 to 3) the table stands in; it picks the table's colour.
     */
    @Expose
    @SerializedName("area")
    private int area;
    @Expose
    @SerializedName("isLinked")
    private boolean isLinked;
    @Expose
    @SerializedName("isActive")
    private boolean isActive;
    @Expose
    @SerializedName("isFull")
    private boolean isFull;

    /**
     * Gson skips transient fields, so selected never reaches or leaves JSON. It still travels in
     * the Parcel, so a selection survives being passed to another screen.
     */
    private transient boolean selected;

    /**
     * A no-argument constructor, so instances can be built empty and filled field by field.
     */
    public TableModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TableModel(Parcel in) {
        id = in.readString();
        qrCode = in.readString();
        restId = in.readString();
        position = in.readInt();
        name = in.readString();
        description = in.readString();
        createdAt = in.readString();
        tableType = in.readString();
        area = in.readInt();
        // Each boolean comes back from one byte; any nonzero value reads as true.
        isLinked = in.readByte() != 0;
        isActive = in.readByte() != 0;
        isFull = in.readByte() != 0;
        // selected is the last byte. A new field must be added at the same place here and in
        // writeToParcel, or every later field is read from the wrong bytes.
        selected = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getRestId() {
        return restId;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    /**
     * The background resource of the table's area.
     */
    public int getAreaColor() {
        return AreaColors.getAreaColor(area);
    }

    public boolean isLinked() {
        return isLinked;
    }

    public void setLinked(boolean linked) {
        isLinked = linked;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the order the Parcel constructor reads. Strings and ints are read back
        // by type, so a swap would mix up values or shift the fields after it.
        dest.writeString(id);
        dest.writeString(qrCode);
        dest.writeString(restId);
        dest.writeInt(position);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(createdAt);
        dest.writeString(tableType);
        dest.writeInt(area);
        // Booleans go out as a single byte, 1 or 0, matching the readByte() != 0 checks.
        dest.writeByte((byte) (isLinked ? 1 : 0));
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (isFull ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
