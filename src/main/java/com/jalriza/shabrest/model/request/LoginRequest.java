package com.jalriza.shabrest.model.request;

/**
 * Login details plus the service types the user works with.
 */
public class LoginRequest {
    @o8.a_2
    @o8.c_2("name")
    private String name;

    /**
     * The password sits in a plain String field and stays in memory as long as this object does.
     */
    @o8.a_2
    @o8.c_2("password")
    private String password;

    @o8.a_2
    @o8.c_2("phoneNumber")
    private String phoneNumber;

    @o8.a_2
    @o8.c_2("countryCode")
    private String countryCode;


    @o8.a_2
    @o8.c_2("accessType")
    private String accessType;

    /**
     * Primitive booleans default to false, so an unset flag cannot be told apart from an explicit
     * false.
     */
    @o8.a_2
    @o8.c_2("isDelivery")
    private boolean isDelivery;

    @o8.a_2
    @o8.c_2("isPickup")
    private boolean isPickup;

    @o8.a_2
    @o8.c_2("isDriveThru")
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
