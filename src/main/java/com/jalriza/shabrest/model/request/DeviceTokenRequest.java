/*
 * Carries the two strings Gson writes under the keys deviceToken and deviceType; it has setters
 * only, so it is filled in and sent, never read back.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of updateDeviceTokenRest: this device's push token and its platform ("android").
 */
public class DeviceTokenRequest {

    @Expose
    @SerializedName("deviceToken")
    private String deviceToken;

    @Expose
    @SerializedName("deviceType")
    private String deviceType;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
