/*
 * Pairs a linked collection's id with a full name, read from JSON by Gson and passed between
 * Android components as a Parcelable.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionLink implements Parcelable {

    @Expose
    @SerializedName("linkedCollectionId")
    private String linkedCollectionId;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    public CollectionLink() {

    }

    /**
     * Reads the two strings in the same order writeToParcel writes them, id first and then full
     * name; swapping either side swaps the values on arrival.
     */
    protected CollectionLink(Parcel in) {
        linkedCollectionId = in.readString();
        fullName=in.readString();
    }

    public static final Creator<CollectionLink> CREATOR = new Creator<CollectionLink>() {
        @Override
        public CollectionLink createFromParcel(Parcel in) {
            return new CollectionLink(in);
        }

        @Override
        public CollectionLink[] newArray(int size) {
            return new CollectionLink[size];
        }
    };

    public String getFullName() {
        return fullName;
    }

    public String getLinkedCollectionId() {
        return linkedCollectionId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLinkedCollectionId(String linkedCollectionId) {
        this.linkedCollectionId = linkedCollectionId;
    }

    /**
     * Returns 0: the parcel holds only two strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(linkedCollectionId);
        dest.writeString(fullName);
    }
}
