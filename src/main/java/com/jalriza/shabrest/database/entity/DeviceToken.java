/*
 * Gson-mapped holder for a device's push token, its device type and an id. Unlike the other
 * entities here, the id is read from the plain "id" key rather than "_id", and the class is not
 * Parcelable.
 */
package com.jalriza.shabrest.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceToken {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("deviceToken")
    private String deviceToken;
    @Expose
    @SerializedName("deviceType")
    private String deviceType;


    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getId() {
        return id;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(String id) {
        this.id = id;
    }
}
