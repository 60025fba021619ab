/*
 * Holds the account's profile and session details as Gson reads them from JSON, and lets the app
 * pass them between Android components as a Parcelable. Fifteen strings followed by the zone
 * number are written by writeToParcel and read back, in that order, by both the Parcel constructor
 * and readFromParcel, so all three must change together. The three service flags are mapped from
 * JSON but never parcelled.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestaurantAccount implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("restaurantName")
    private String restaurantName;

    @Expose
    @SerializedName("emailId")
    private String emailId;

    @Expose
    @SerializedName("accessToken")
    private String accessToken;

    @Expose
    @SerializedName("accessType")
    private String accessType;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    @Expose
    @SerializedName("productType")
    private String productType;

    @Expose
    @SerializedName("username")
    private String username;

    /**
     * The initializers set the defaults: delivery on, pickup and drive-thru off. Gson keeps them
     * when a key is absent because it builds the object through the no-arg constructor, which runs
     * these initializers.
     */
    @Expose
    @SerializedName("isDelivery")
    private boolean isDelivery = true;

    @Expose
    @SerializedName("isPickup")
    private boolean isPickup = false;

    @Expose
    @SerializedName("isDriveThru")
    private boolean isDriveThru = false;

    @Expose
    @SerializedName("restId")
    private String restId;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("signUpMethod")
    private String signUpMethod;

    @Expose
    @SerializedName("currencySymbol")
    private String currencySymbol;

    @Expose
    @SerializedName("storeType")
    private String storeType;

    /**
     * Left at 0 when "zone" is missing from the JSON.
     */
    @Expose
    @SerializedName("zone")
    private int zone;

    /**
     * No-arg constructor that Gson uses to create the object, so the field initializers above run;
     * protected limits direct creation to this package and subclasses.
     */
    protected RestaurantAccount() {

    }

    /**
     * Reads the same sequence writeToParcel writes. The three service flags are not in the parcel,
     * so an account rebuilt here has delivery true, pickup false and drive-thru false whatever the
     * sender held.
     */
    protected RestaurantAccount(Parcel in) {
        id = in.readString();
        restaurantName = in.readString();
        emailId = in.readString();
        accessToken = in.readString();
        accessType = in.readString();
        phoneNumber = in.readString();
        countryCode = in.readString();
        productType = in.readString();
        username = in.readString();
        restId = in.readString();
        type = in.readString();
        name = in.readString();
        signUpMethod = in.readString();
        currencySymbol = in.readString();
        storeType = in.readString();
        // The int is read last because it is written last; reading it earlier would consume bytes
        // of a string instead.
        zone = in.readInt();
    }

    public static final Creator<RestaurantAccount> CREATOR = new Creator<RestaurantAccount>() {
        @Override
        public RestaurantAccount createFromParcel(Parcel in) {
            return new RestaurantAccount(in);
        }

        @Override
        public RestaurantAccount[] newArray(int size) {
            return new RestaurantAccount[size];
        }
    };

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessType() {
        return accessType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProductType() {
        return productType;
    }

    public String getRestId() {
        return restId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getSignUpMethod() {
        return signUpMethod;
    }

    public String getStoreType() {
        return storeType;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public int getZone() {
        return zone;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    public boolean isDriveThru() {
        return isDriveThru;
    }

    public boolean isPickup() {
        return isPickup;
    }

    /**
     * Repeats the Parcel constructor's reads on an existing object. The three service flags are
     * not read, so they keep whatever values this object already had, and the parcel must be
     * positioned at the start of data written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        restaurantName = in.readString();
        emailId = in.readString();
        accessToken = in.readString();
        accessType = in.readString();
        phoneNumber = in.readString();
        countryCode = in.readString();
        productType = in.readString();
        username = in.readString();
        restId = in.readString();
        type = in.readString();
        name = in.readString();
        signUpMethod = in.readString();
        currencySymbol = in.readString();
        storeType = in.readString();
        zone = in.readInt();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Changing a service flag affects only this instance; the value is lost when the account is
     * sent through a Parcel.
     */
    public void setDelivery(boolean delivery) {
        isDelivery = delivery;
    }

    public void setDriveThru(boolean driveThru) {
        isDriveThru = driveThru;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPickup(boolean pickup) {
        isPickup = pickup;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setSignUpMethod(String signUpMethod) {
        this.signUpMethod = signUpMethod;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    @Override
    public int describeContents() {
        // Returns 0 as the parcel holds only strings and one int, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fifteen strings and then the zone; this order is the contract shared with the
        // Parcel constructor and readFromParcel.
        dest.writeString(id);
        dest.writeString(restaurantName);
        dest.writeString(emailId);
        dest.writeString(accessToken);
        dest.writeString(accessType);
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
        dest.writeString(productType);
        dest.writeString(username);
        dest.writeString(restId);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(signUpMethod);
        dest.writeString(currencySymbol);
        dest.writeString(storeType);
        dest.writeInt(zone);
    }
}
