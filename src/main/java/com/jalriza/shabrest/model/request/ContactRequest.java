/*
 * Carries four contact and device strings for a JSON request body, each mapped by @SerializedName
 * to a key with its own name and reached through plain getters and setters. Nothing is checked or
 * normalized: the country code and phone number are sent as two separate strings, exactly as set.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactRequest {

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    @SerializedName("deviceType")
    @Expose
    private String deviceType;

    @SerializedName("emailId")
    @Expose
    private String emailId;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
