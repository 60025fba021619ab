/*
 * Holds the fields of one branch as a Gson body. Each field carries @SerializedName, which fixes
 * its JSON key, and @Expose, so it stays in the output even when Gson is set to drop unannotated
 * fields. Callers fill it with setters before it is serialised, and nothing here checks or
 * converts the values.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BranchRequest {
    @Expose
    @SerializedName("storeBranchesId")
    private String storeBranchesId;

    @Expose
    @SerializedName("restId")
    private String restId;

    @Expose
    @SerializedName("branchId")
    private String branchId;

    @Expose
    @SerializedName("branchName")
    private String branchName;

    /**
     * Coordinates are kept as String, so Gson writes them as JSON strings such as "24.7" rather
     * than as numbers; any parsing happens in whatever reads them.
     */
    @Expose
    @SerializedName("branchLat")
    private String branchLat;

    @Expose
    @SerializedName("branchLong")
    private String branchLong;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("branchRestId")
    private String branchRestId;

    /**
     * The three flags use the Boolean wrapper, so an unset flag stays null; with Gson's default
     * settings a null field is left out of the JSON instead of being sent as false.
     */
    @Expose
    @SerializedName("isPickup")
    private Boolean isPickup;

    @Expose
    @SerializedName("driveThru")
    private Boolean driveThru;

    @Expose
    @SerializedName("isActive")
    private Boolean isActive;

    public String getStoreBranchesId() {
        return storeBranchesId;
    }

    public void setStoreBranchesId(String storeBranchesId) {
        this.storeBranchesId = storeBranchesId;
    }

    public String getRestId() {
        return restId;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchLat() {
        return branchLat;
    }

    public void setBranchLat(String branchLat) {
        this.branchLat = branchLat;
    }

    public String getBranchLong() {
        return branchLong;
    }

    public void setBranchLong(String branchLong) {
        this.branchLong = branchLong;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBranchRestId() {
        return branchRestId;
    }

    public void setBranchRestId(String branchRestId) {
        this.branchRestId = branchRestId;
    }

    public Boolean getPickup() {
        return isPickup;
    }

    public void setPickup(Boolean pickup) {
        isPickup = pickup;
    }

    public Boolean getDriveThru() {
        return driveThru;
    }

    public void setDriveThru(Boolean driveThru) {
        this.driveThru = driveThru;
    }

    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }
}
