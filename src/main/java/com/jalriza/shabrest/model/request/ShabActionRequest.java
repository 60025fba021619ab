/*
 * Carries an action on a shab, with its cause, zone, score, origin, table and restaurant, both as
 * a Gson body and as a Parcelable, so the same object can be serialised to JSON and also placed in
 * an Intent or Bundle. The Parcel constructor and writeToParcel must handle the nine fields in the
 * same order.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class ShabActionRequest implements Parcelable {

    @Expose
    @SerializedName("cause")
    private String cause;

    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("shabId")
    private String shabId;

    @Expose
    @SerializedName("shabName")
    private String shabName;

    @Expose
    @SerializedName("shabZone")
    private int shabZone;

    @Expose
    @SerializedName("shabScore")
    private int shabScore;

    @Expose
    @SerializedName("from")
    private String from;

    @Expose
    @SerializedName("tableId")
    private String tableId;

    @Expose
    @SerializedName("restaurantName")
    private String restaurantName;

    /**
     * An explicit no-argument constructor is needed because declaring the Parcel constructor
     * removes the implicit one, and callers build requests with setters.
     */
    public ShabActionRequest() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: cause, action, shabId,
     * shabName, then the two ints, then from, tableId and restaurantName. If one side changes
     * order, for example writing shabZone before shabName, values land in the wrong fields from
     * that point on.
     */
    protected ShabActionRequest(Parcel in) {
        cause = in.readString();
        action = in.readString();
        shabId = in.readString();
        shabName = in.readString();
        shabZone = in.readInt();
        shabScore = in.readInt();
        from = in.readString();
        tableId = in.readString();
        restaurantName = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a Parcel;
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<ShabActionRequest> CREATOR = new Creator<ShabActionRequest>() {
        @Override
        public ShabActionRequest createFromParcel(Parcel in) {
            return new ShabActionRequest(in);
        }

        @Override
        public ShabActionRequest[] newArray(int size) {
            return new ShabActionRequest[size];
        }
    };

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }


    public String getShabId() {
        return shabId;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public String getShabName() {
        return shabName;
    }

    public void setShabName(String shabName) {
        this.shabName = shabName;
    }

    public int getShabZone() {
        return shabZone;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }

    public int getShabScore() {
        return shabScore;
    }

    public void setShabScore(int shabScore) {
        this.shabScore = shabScore;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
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
        dest.writeString(cause);
        dest.writeString(action);
        dest.writeString(shabId);
        dest.writeString(shabName);
        dest.writeInt(shabZone);
        dest.writeInt(shabScore);
        dest.writeString(from);
        dest.writeString(tableId);
        dest.writeString(restaurantName);
    }
}
