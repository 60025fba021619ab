/*
 * Holds the string fields of an authentication request body, each mapped by @SerializedName to a
 * JSON key identical to its field name, with plain getters and setters and no validation. Callers
 * fill only the fields a given request needs and the rest stay null, which Gson leaves out of its
 * output unless it was configured to serialize nulls. Every field carries @Expose, so the JSON is
 * the same whether or not Gson excludes unexposed fields.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthRequest {

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    /**
     * currentPassword and password are separate keys, and setting one never fills the other.
     */
    @SerializedName("currentPassword")
    @Expose
    private String currentPassword;

    @SerializedName("deviceType")
    @Expose
    private String deviceType;

    @SerializedName("emailId")
    @Expose
    private String emailId;

    @SerializedName("loginType")
    @Expose
    private String loginType;

    /**
     * Kept as a String, so leading zeros in a code survive the round trip.
     */
    @SerializedName("otp")
    @Expose
    private String otp;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    @SerializedName("signUpMethod")
    @Expose
    private String signUpMethod;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getOtp() {
        return otp;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSignUpMethod() {
        return signUpMethod;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSignUpMethod(String signUpMethod) {
        this.signUpMethod = signUpMethod;
    }
}
