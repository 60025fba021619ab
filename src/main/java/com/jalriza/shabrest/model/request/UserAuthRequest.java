/*
 * Carries a user's login data (email, phone number, country code, user id, password and one-time
 * code) as both a Gson-mapped object and an Android Parcelable. writeToParcel writes the six
 * strings in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order. Changing the order or count on one side without the other shifts every later
 * value into the wrong field. The public no-arg constructor leaves all fields null for Gson or for
 * callers to fill through the setters.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAuthRequest implements Parcelable {

    @Expose
    @SerializedName("emailId")
    private String emailId;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("otp")
    private String otp;

    /**
     * An empty constructor is needed here because declaring the Parcel constructor removes Java's
     * implicit default one.
     */
    public UserAuthRequest() {
    }

    /**
     * Reads must match writeToParcel one for one: emailId, phoneNumber, countryCode, userId,
     * password, otp. A null written by writeString comes back as null from readString.
     */
    protected UserAuthRequest(Parcel in) {
        emailId = in.readString();
        phoneNumber = in.readString();
        countryCode = in.readString();
        userId = in.readString();
        password = in.readString();
        otp = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when rebuilding the object from a
     * Parcel; without it, unparceling fails.
     */
    public static final Creator<UserAuthRequest> CREATOR = new Creator<UserAuthRequest>() {
        @Override
        public UserAuthRequest createFromParcel(Parcel in) {
            return new UserAuthRequest(in);
        }

        @Override
        public UserAuthRequest[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as the Parcelable
            // contract expects.
            return new UserAuthRequest[size];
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

    public String getPassword() {
        return password;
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

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor depends on; adding a field means
        // adding a matching read at the same position there.
        dest.writeString(emailId);
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
        dest.writeString(userId);
        dest.writeString(password);
        dest.writeString(otp);
    }
}
