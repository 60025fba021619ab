/*
 * Holds everything a store registration sends: contact details, store name, location and
 * coordinates, credentials, currency and region fields and store type, all as strings. Gson maps
 * each field to a JSON key of the same name, while the Parcelable side lets the object move
 * between Android components inside a Bundle or Intent. The Parcel constructor and writeToParcel
 * read and write the same sixteen fields in the same order, which is the rule this class must
 * keep. A no-argument constructor builds an empty request for setters or Gson to fill.
 */
package com.jalriza.shabrest.model.request;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationRequest implements Parcelable {

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    @SerializedName("emailId")
    @Expose
    private String emailId;

    @SerializedName("deviceType")
    @Expose
    private String deviceType;

    @SerializedName("restaurantName")
    @Expose
    private String restaurantName;

    /**
     * Latitude and longitude travel as strings, so their text goes out exactly as set and no
     * numeric range check is made.
     */
    @SerializedName("restaurantLat")
    @Expose
    private String restaurantLat;

    @SerializedName("restaurantLong")
    @Expose
    private String restaurantLong;

    @SerializedName("restaurantLocationName")
    @Expose
    private String restaurantLocationName;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("otp")
    @Expose
    private String otp;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("currencySymbol")
    @Expose
    private String currencySymbol;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("storeType")
    @Expose
    private String storeType;

    /**
     * Leaves every field null; Gson can also instantiate the class through this constructor.
     */
    public RegistrationRequest() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them, because a Parcel carries no
     * field names; a new field must go at the same position in both methods or every later field
     * shifts into the wrong slot. Parcel.readString returns null for a string written as null, so
     * unset fields stay null after the trip.
     */
    protected RegistrationRequest(Parcel in) {
        phoneNumber = in.readString();
        countryCode = in.readString();
        emailId = in.readString();
        deviceType = in.readString();
        restaurantName = in.readString();
        restaurantLat = in.readString();
        restaurantLong = in.readString();
        restaurantLocationName = in.readString();
        password = in.readString();
        otp = in.readString();
        currency = in.readString();
        currencySymbol = in.readString();
        city = in.readString();
        country = in.readString();
        state = in.readString();
        storeType = in.readString();
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild instances;
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<RegistrationRequest> CREATOR = new Creator<RegistrationRequest>() {
        @Override
        public RegistrationRequest createFromParcel(Parcel in) {
            return new RegistrationRequest(in);
        }

        @Override
        public RegistrationRequest[] newArray(int size) {
            return new RegistrationRequest[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getDeviceType() {
        return deviceType;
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

    public String getRestaurantLat() {
        return restaurantLat;
    }

    public String getRestaurantLocationName() {
        return restaurantLocationName;
    }

    public String getRestaurantLong() {
        return restaurantLong;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getState() {
        return state;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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

    public void setRestaurantLat(String restaurantLat) {
        this.restaurantLat = restaurantLat;
    }

    public void setRestaurantLocationName(String restaurantLocationName) {
        this.restaurantLocationName = restaurantLocationName;
    }

    public void setRestaurantLong(String restaurantLong) {
        this.restaurantLong = restaurantLong;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    /**
     * Writes the sixteen strings in field-declaration order; flags is unused since no nested
     * Parcelable is written. Password and OTP are written too, so they travel with any Intent or
     * Bundle carrying this object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
        dest.writeString(emailId);
        dest.writeString(deviceType);
        dest.writeString(restaurantName);
        dest.writeString(restaurantLat);
        dest.writeString(restaurantLong);
        dest.writeString(restaurantLocationName);
        dest.writeString(password);
        dest.writeString(otp);
        dest.writeString(currency);
        dest.writeString(currencySymbol);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(storeType);
    }
}
