/*
 * Holds the same two JSON fields as CollectionLink, a linked collection id and a full name, but
 * extends ImageUploadState and is passed between Android components as a Parcelable.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkedCollection extends ImageUploadState implements Parcelable {

    @Expose
    @SerializedName("linkedCollectionId")
    private String linkedCollectionId;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    public LinkedCollection() {

    }

    /**
     * Only the two declared strings cross the parcel, in the order writeToParcel writes them;
     * nothing from the superclass is written there or read back here.
     */
    protected LinkedCollection(Parcel in) {
        linkedCollectionId = in.readString();
        fullName=in.readString();
    }

    public static final Creator<LinkedCollection> CREATOR = new Creator<LinkedCollection>() {
        @Override
        public LinkedCollection createFromParcel(Parcel in) {
            return new LinkedCollection(in);
        }

        @Override
        public LinkedCollection[] newArray(int size) {
            return new LinkedCollection[size];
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
     * Returns 0 since no file descriptors are written into the parcel.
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
