/*
 * Pairs a name and an _id read from JSON with a client-side selection flag, and can be passed
 * between Android components as a Parcelable.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"all"})
public class SelectableItem implements Parcelable {


    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("_id")
    private String _id;

    // transient makes Gson skip this flag, and writeToParcel leaves it out too, so an item rebuilt
    // from JSON or from a parcel always starts unselected.
    private transient boolean isSelected;

    public SelectableItem() {
    }

    // Reads name and then _id, matching the order in writeToParcel.
    protected SelectableItem(Parcel in) {
        name = in.readString();
        _id = in.readString();
    }

    // Static CREATOR field that Android uses to unparcel SelectableItem objects and arrays.
    public static final Creator<SelectableItem> CREATOR = new Creator<SelectableItem>() {
        @Override
        public SelectableItem createFromParcel(Parcel in) {
            return new SelectableItem(in);
        }

        @Override
        public SelectableItem[] newArray(int size) {
            return new SelectableItem[size];
        }
    };

    public String getName() {
        return name;
    }



    public String get_id() {
        return _id;
    }

    public boolean isSelected() {
        return isSelected;
    }



    public void setName(String name) {
        this.name = name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(name);
        dest.writeString(_id);
    }
}
