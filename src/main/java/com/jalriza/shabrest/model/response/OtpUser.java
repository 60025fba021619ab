/*
 * Carries a user's email, id, one-time code, phone number and country code, read from JSON and
 * passable between Android components as a Parcelable. All five values are strings, and the Parcel
 * constructor reads them in the same order that writeToParcel writes them.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"all"})
public class OtpUser implements Parcelable {

    @Expose
    @SerializedName("emailId")
    private String emailId;

    // The JSON key "_id" fills userId.
    @Expose
    @SerializedName("_id")
    private String userId;

    // The one-time code is kept as a string, so leading zeros are preserved.
    @Expose
    @SerializedName("otp")
    private String otp;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    // countryCode is stored separately from phoneNumber; nothing here joins them into one number.
    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    public OtpUser() {
    }

    // The read order emailId, userId, otp, phoneNumber, countryCode must match writeToParcel;
    // because all five are strings, a swapped pair would silently exchange values instead of
    // failing.
    protected OtpUser(Parcel in) {
        emailId = in.readString();
        userId = in.readString();
        otp = in.readString();
        phoneNumber = in.readString();
        countryCode = in.readString();
    }

    // Static CREATOR field that Android looks up to unparcel OtpUser objects and arrays.
    public static final Creator<OtpUser> CREATOR = new Creator<OtpUser>() {
        @Override
        public OtpUser createFromParcel(Parcel in) {
            return new OtpUser(in);
        }

        @Override
        public OtpUser[] newArray(int size) {
            return new OtpUser[size];
        }
    };

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getOtp() {
        return otp;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailId);
        dest.writeString(userId);
        dest.writeString(otp);
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
    }
}
