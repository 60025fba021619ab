/*
 * Gson-mapped record of an admin account that can also be passed between Android components as a
 * Parcelable. Ten string fields come from JSON via @Expose and @SerializedName, with the record id
 * read from the "_id" key. The remaining flags and viewType are local state set through setters.
 * The parcel constructor and writeToParcel must handle the same fields in the same order, since a
 * Parcel stores values by position, not by name.
 */
package com.jalriza.shabrest.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Admin implements Parcelable {

    /**
     * Reads values back in exactly the sequence writeToParcel wrote them. Adding, removing or
     * reordering a field on one side only shifts every later value into the wrong field. isPickup,
     * isDelivery and isDriveThru are not read here, so they stay false in an instance rebuilt from
     * a parcel.
     */
    protected Admin(Parcel in) {
        id = in.readString();
        adminId = in.readString();
        restId = in.readString();
        password = in.readString();
        currentPassword = in.readString();
        status = in.readString();
        accessType = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        countryCode = in.readString();
        // The boolean travels as one byte, and any nonzero byte reads as true.
        isNewData = in.readByte() != 0;
        viewType = in.readInt();
    }

    /**
     * Used by Android to rebuild Admin instances from a Parcel, either one at a time or as a typed
     * array.
     */
    public static final Creator<Admin> CREATOR = new Creator<Admin>() {
        @Override
        public Admin createFromParcel(Parcel in) {
            return new Admin(in);
        }

        @Override
        public Admin[] newArray(int size) {
            return new Admin[size];
        }
    };

    /**
     * Maps the JSON "_id" key onto id, while the other exposed fields keep their own names as
     * keys.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("adminId")
    private String adminId;
    @Expose
    @SerializedName("restId")
    private String restId;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("currentPassword")
    private String currentPassword;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("accessType")
    private String accessType;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    private boolean isNewData;
    private boolean isPickup;
    private boolean isDelivery;
    private boolean isDriveThru;
    /**
     * viewType is parcelled as an int alongside isNewData, although it is not part of the JSON
     * mapping.
     */
    private int viewType;

    public Admin() {
    }

    public String getAccessType() {
        return accessType;
    }

    public String getAdminId() {
        return adminId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public String getId() {
        return id;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    public boolean isDriveThru() {
        return isDriveThru;
    }

    public boolean isNewData() {
        return isNewData;
    }

    public boolean isPickup() {
        return isPickup;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRestId() {
        return restId;
    }

    public String getStatus() {
        return status;
    }

    public int getViewType() {
        return viewType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setDelivery(boolean delivery) {
        isDelivery = delivery;
    }

    public void setDriveThru(boolean driveThru) {
        isDriveThru = driveThru;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewData(boolean newData) {
        isNewData = newData;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPickup(boolean pickup) {
        isPickup = pickup;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(adminId);
        dest.writeString(restId);
        dest.writeString(password);
        dest.writeString(currentPassword);
        dest.writeString(status);
        dest.writeString(accessType);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
        // Writes true as 1 and false as 0, matching the readByte check in the parcel constructor.
        dest.writeByte((byte) (isNewData ? 1 : 0));
        dest.writeInt(viewType);
    }
}
