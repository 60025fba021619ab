/*
 * Carries three lists of icon strings from JSON and passes them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the lists in the same order,
 * icons then vegIcons then pepperIcons, because a Parcel is read by position.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ItemIcons implements Parcelable {

    /**
     * Filled from the JSON key "itemIcons", not "icons".
     */
    @Expose
    @SerializedName("itemIcons")
    private ArrayList<String> icons = null;
    @Expose
    @SerializedName("vegIcons")
    private ArrayList<String> vegIcons = null;
    @Expose
    @SerializedName("pepperIcons")
    private ArrayList<String> pepperIcons = null;

    public ItemIcons() {
    }

    /**
     * A list written as null by writeStringList comes back null from createStringArrayList. So
     * each getter may return null after a round trip, just as after a JSON response that omits the
     * key.
     */
    protected ItemIcons(Parcel in) {
        icons = in.createStringArrayList();
        vegIcons = in.createStringArrayList();
        pepperIcons = in.createStringArrayList();
    }

    public static final Creator<ItemIcons> CREATOR = new Creator<ItemIcons>() {
        @Override
        public ItemIcons createFromParcel(Parcel in) {
            return new ItemIcons(in);
        }

        @Override
        public ItemIcons[] newArray(int size) {
            return new ItemIcons[size];
        }
    };

    public ArrayList<String> getIcons() {
        return icons;
    }

    public ArrayList<String> getPepperIcons() {
        return pepperIcons;
    }

    public ArrayList<String> getVegIcons() {
        return vegIcons;
    }

    public void setIcons(ArrayList<String> icons) {
        this.icons = icons;
    }

    public void setPepperIcons(ArrayList<String> pepperIcons) {
        this.pepperIcons = pepperIcons;
    }

    public void setVegIcons(ArrayList<String> vegIcons) {
        this.vegIcons = vegIcons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(icons);
        dest.writeStringList(vegIcons);
        dest.writeStringList(pepperIcons);
    }
}
