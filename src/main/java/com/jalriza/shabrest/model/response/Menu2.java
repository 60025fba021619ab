/*
 * Describes one menu with its id, name, active flag and child count, filled by Gson and parcelled
 * so it can travel inside MenuListResponse and between Android components. writeToParcel and the
 * Parcel constructor share a fixed order of string, string, byte, int.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Menu2 implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("isActive")
    private boolean isActive;

    @Expose
    @SerializedName("childrenCounts")
    private int childrenCounts;

    public Menu2() {
    }

    /**
     * Order must match writeToParcel exactly; reading the int before the byte would misread both
     * values.
     */
    protected Menu2(Parcel in) {
        id = in.readString();
        name = in.readString();
        // A nonzero byte means active, matching the 1 or 0 written for the flag.
        isActive = in.readByte() != 0;
        childrenCounts = in.readInt();
    }

    public static final Creator<Menu2> CREATOR = new Creator<Menu2>() {
        @Override
        public Menu2 createFromParcel(Parcel in) {
            return new Menu2(in);
        }

        @Override
        public Menu2[] newArray(int size) {
            return new Menu2[size];
        }
    };

    public int getChildrenCounts() {
        return childrenCounts;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the active flag, which stays false, like childrenCounts stays 0, when its key is
     * missing from the JSON.
     */
    public boolean isIsActive() {
        return isActive;
    }

    public void setChildrenCounts(int childrenCounts) {
        this.childrenCounts = childrenCounts;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeInt(childrenCounts);
    }
}
