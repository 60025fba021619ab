/*
 * Extends RestaurantInfo with a restaurant's account details, several max counts, service-mode
 * flags and a menu list, which Gson reads from JSON and which are passed between Android
 * components as a Parcelable. Serialization is layered: writeToParcel first lets the superclass
 * write its part and then appends this class's fields in a fixed order. Both the Parcel
 * constructor and readFromParcel call the superclass first and then read the same fields in that
 * same order. A field added here must go at the same position in all three methods, or every later
 * value is read into the wrong field.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalriza.shabrest.model.request.MembershipRequest;

import java.util.List;

public class RestaurantInfo3 extends RestaurantInfo {

    @Expose
    @SerializedName("menuList")
    private List<Menu2> menuList = null;

    @Expose
    @SerializedName("membership")
    private MembershipRequest membership = null;

    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    @Expose
    @SerializedName("emailId")
    private String emailId;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("trialStatus")
    private String trialStatus;

    @Expose
    @SerializedName("accessType")
    private String accessType;

    @Expose
    @SerializedName("signUpMethod")
    private String signUpMethod;

    /**
     * The max counts are stored as given and move through writeInt and readInt; nothing in this
     * class checks them against actual counts.
     */
    @Expose
    @SerializedName("maxCodes")
    private int maxCodes;
    @Expose
    @SerializedName("maxAdmins")
    private int maxAdmins;
    @Expose
    @SerializedName("maxPhotos")
    private int maxPhotos;
    @Expose
    @SerializedName("maxCategories")
    private int maxCategories;
    @Expose
    @SerializedName("maxItems")
    private int maxItems;
    /**
     * These defaults apply when Gson builds the object through the no-arg constructor and the key
     * is absent: delivery on, pickup and drive-thru off. Parceled copies take the stored values
     * instead.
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
    /**
     * Unlike the string zone in QrCodeInfo, this zone is an int and travels through writeInt and
     * readInt.
     */
    @Expose
    @SerializedName("zone")
    private int zone;

    /**
     * Uses the same JSON key as DateInfo and is kept as a raw string, with no parsing done here.
     */
    @Expose
    @SerializedName("todayDate")
    private String todayDate;

    @Expose
    @SerializedName("maxAllowedMenu")
    private int maxAllowedMenu;

    /**
     * Named so that its accessors read isThereBill() and setThereBill(), while the annotation
     * fixes the JSON key.
     */
    @Expose
    @SerializedName("isThereBill")
    private boolean isThereBill;


    /**
     * Used by Gson and by callers; the field initializers set the delivery defaults before any
     * JSON values overwrite them.
     */
    public RestaurantInfo3() {
    }

    /**
     * Reads the superclass part first through super(in), then this class's fields in the exact
     * order writeToParcel writes them.
     */
    protected RestaurantInfo3(Parcel in) {
        super(in);
        id = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        countryCode = in.readString();
        emailId = in.readString();
        username = in.readString();
        trialStatus = in.readString();
        accessType = in.readString();
        signUpMethod = in.readString();
        maxCodes = in.readInt();
        maxAdmins = in.readInt();
        maxPhotos = in.readInt();
        maxCategories = in.readInt();
        maxItems = in.readInt();
        zone = in.readInt();
        todayDate = in.readString();
        maxAllowedMenu = in.readInt();
        // Each boolean takes one byte: it is written as 1 or 0, and any non-zero byte reads as
        // true.
        isThereBill = in.readByte() != 0;
        // Rebuilds the menu list with Menu2.CREATOR; a null list written by writeTypedList comes
        // back as null, not as an empty list.
        menuList = in.createTypedArrayList(Menu2.CREATOR);
        // The three service flags follow the menu list in the stream, so they must stay after it
        // in every read and write.
        isDelivery = in.readByte() != 0;
        isPickup = in.readByte() != 0;
        isDriveThru = in.readByte() != 0;
    }

    /**
     * Declared on this class so that unparceling by this type runs the constructor above, which
     * reads the parent's part and then this class's part.
     */
    public static final Parcelable.Creator<RestaurantInfo3> CREATOR = new Parcelable.Creator<RestaurantInfo3>() {
        @Override
        public RestaurantInfo3 createFromParcel(Parcel in) {
            return new RestaurantInfo3(in);
        }

        @Override
        public RestaurantInfo3[] newArray(int size) {
            return new RestaurantInfo3[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public String getTrialStatus() {
        return trialStatus;
    }

    public void setTrialStatus(String trialStatus) {
        this.trialStatus = trialStatus;
    }

    public int getMaxCodes() {
        return maxCodes;
    }

    public void setMaxCodes(int maxCodes) {
        this.maxCodes = maxCodes;
    }

    public int getMaxAdmins() {
        return maxAdmins;
    }

    public void setMaxAdmins(int maxAdmins) {
        this.maxAdmins = maxAdmins;
    }

    public int getMaxPhotos() {
        return maxPhotos;
    }

    public void setMaxPhotos(int maxPhotos) {
        this.maxPhotos = maxPhotos;
    }

    public int getMaxCategories() {
        return maxCategories;
    }

    public void setMaxCategories(int maxCategories) {
        this.maxCategories = maxCategories;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    public void setDelivery(boolean delivery) {
        isDelivery = delivery;
    }

    public boolean isPickup() {
        return isPickup;
    }

    public void setPickup(boolean pickup) {
        isPickup = pickup;
    }

    public boolean isDriveThru() {
        return isDriveThru;
    }

    public void setDriveThru(boolean driveThru) {
        isDriveThru = driveThru;
    }

    public MembershipRequest getMembership() {
        return membership;
    }

    public void setMembership(MembershipRequest membership) {
        this.membership = membership;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public List<Menu2> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<Menu2> menuList) {
        this.menuList = menuList;
    }

    public String getSignUpMethod() {
        return signUpMethod;
    }

    public void setSignUpMethod(String signUpMethod) {
        this.signUpMethod = signUpMethod;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public int getMaxAllowedMenu() {
        return maxAllowedMenu;
    }

    public void setMaxAllowedMenu(int maxAllowedMenu) {
        this.maxAllowedMenu = maxAllowedMenu;
    }

    public boolean isThereBill() {
        return isThereBill;
    }

    public void setThereBill(boolean thereBill) {
        isThereBill = thereBill;
    }


    /**
     * Returns 0 because none of the written fields are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first, because both the Parcel constructor and readFromParcel expect the
        // superclass data at the front of the stream.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
        dest.writeString(emailId);
        dest.writeString(username);
        dest.writeString(trialStatus);
        dest.writeString(accessType);
        dest.writeString(signUpMethod);
        dest.writeInt(maxCodes);
        dest.writeInt(maxAdmins);
        dest.writeInt(maxPhotos);
        dest.writeInt(maxCategories);
        dest.writeInt(maxItems);
        dest.writeInt(zone);
        dest.writeString(todayDate);
        dest.writeInt(maxAllowedMenu);
        dest.writeByte((byte) (isThereBill ? 1 : 0));
        // writeTypedList records the size, or a null marker, before the elements, and
        // createTypedArrayList reads that back.
        dest.writeTypedList(menuList);
        dest.writeByte((byte) (isDelivery ? 1 : 0));
        dest.writeByte((byte) (isPickup ? 1 : 0));
        dest.writeByte((byte) (isDriveThru ? 1 : 0));
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Lets the superclass consume its part of the stream first, just as super.writeToParcel
        // wrote it first.
        super.readFromParcel(in);
        id = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        countryCode = in.readString();
        emailId = in.readString();
        username = in.readString();
        trialStatus = in.readString();
        accessType = in.readString();
        signUpMethod = in.readString();
        maxCodes = in.readInt();
        maxAdmins = in.readInt();
        maxPhotos = in.readInt();
        maxCategories = in.readInt();
        maxItems = in.readInt();
        zone = in.readInt();
        todayDate = in.readString();
        maxAllowedMenu = in.readInt();
        isThereBill = in.readByte() != 0;
        // Replaces menuList with a new list instead of merging into the current one.
        menuList = in.createTypedArrayList(Menu2.CREATOR);
        isDelivery = in.readByte() != 0;
        isPickup = in.readByte() != 0;
        isDriveThru = in.readByte() != 0;
    }


}
