/*
 * Holds a photo's server id and its photo string from JSON; it extends ImageUploadState and is
 * also Parcelable. Only the two fields declared here are written to and read from the parcel.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused"})
public class PhotoModel extends ImageUploadState implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String id;

    // photo holds whatever string the "photo" key carries; no URL or encoding check happens here.
    @Expose
    @SerializedName("photo")
    private String photo;

    public PhotoModel() {
    }

    // Reads id and then photo, the same order writeToParcel uses.
    protected PhotoModel(Parcel in) {
        id = in.readString();
        photo = in.readString();
    }

    // Static CREATOR field that Android uses to rebuild PhotoModel objects and arrays.
    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel in) {
            return new PhotoModel(in);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(photo);
    }
}
