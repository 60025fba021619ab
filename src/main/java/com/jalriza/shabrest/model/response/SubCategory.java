/*
 * Wraps one name string that Gson fills from the key name and that the Parcel methods write and
 * read as a single string, so the object can be passed between Android components.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subcategory of a Category, known only by its name.
 */
public class SubCategory implements Parcelable {

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Leaves name null until setName or deserialization sets it.
     */
    public SubCategory() {
    }

    protected SubCategory(Parcel in) {
        name = in.readString();
    }

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only name, the one value the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(name);
    }
}
