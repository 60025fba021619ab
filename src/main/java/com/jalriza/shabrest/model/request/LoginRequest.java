/*
 * Holds login credentials and service options as a Gson body; setters fill it and Gson writes each
 * field under its @SerializedName key.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The password is stored and serialised exactly as given; this class neither trims nor
     * transforms it.
     */
    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;


    @Expose
    @SerializedName("accessType")
    private String accessType;

    /**
     * The three options are primitive booleans, so each is always present in the JSON and defaults
     * to false when its setter was not called; unlike the Boolean fields in BranchRequest they
     * cannot be left out.
     */
    @Expose
    @SerializedName("isDelivery")
    private boolean isDelivery;

    @Expose
    @SerializedName("isPickup")
    private boolean isPickup;

    @Expose
    @SerializedName("isDriveThru")
    private boolean isDriveThru;

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Gson reads the field, not this getter, so the key stays isDelivery whatever the accessor is
     * named.
     */
    public boolean isDelivery() {
        return isDelivery;
    }

    public void setDelivery(boolean delivery) {
        isDelivery = delivery;
    }

    public boolean isDriveThru() {
        return isDriveThru;
    }

    public void setDriveThru(boolean driveThru) {
        isDriveThru = driveThru;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isPickup() {
        return isPickup;
    }

    public void setPickup(boolean pickup) {
        isPickup = pickup;
    }
}
