/*
 * Maps one branch entry from JSON onto fields whose names mostly match their keys, with "_id"
 * feeding id. Flags and score use boxed types, so a key missing from the response leaves null
 * instead of false or 0, and callers must null-check before unboxing. Coordinates arrive as
 * strings and are returned unparsed.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BranchInfo {

    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("branchRestId")
    private String branchRestId;
    @Expose
    @SerializedName("branchName")
    private String branchName;
    /**
     * Boolean rather than boolean, so an absent key stays distinguishable from false; code that
     * writes if (getIsActive()) throws NullPointerException when the key was missing.
     */
    @Expose
    @SerializedName("isActive")
    private Boolean isActive;
    @Expose
    @SerializedName("isPickup")
    private Boolean isPickup;
    @Expose
    @SerializedName("driveThru")
    private Boolean driveThru;
    @Expose
    @SerializedName("score")
    private Integer score;
    /**
     * Latitude and longitude are kept as text exactly as received; converting with
     * Double.parseDouble or similar throws on null or malformed input.
     */
    @Expose
    @SerializedName("branchLat")
    private String branchLat;
    @Expose
    @SerializedName("branchLong")
    private String branchLong;

    public String getBranchLat() {
        return branchLat;
    }

    public String getBranchLong() {
        return branchLong;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getId() {
        return id;
    }

    public Boolean getDriveThru() {
        return driveThru;
    }

    public String getBranchRestId() {
        return branchRestId;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public Boolean getIsPickup() {
        return isPickup;
    }

    public Integer getScore() {
        return score;
    }

    public void setBranchLat(String branchLat) {
        this.branchLat = branchLat;
    }

    public void setBranchLong(String branchLong) {
        this.branchLong = branchLong;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setBranchRestId(String branchRestId) {
        this.branchRestId = branchRestId;
    }

    public void setDriveThru(Boolean driveThru) {
        this.driveThru = driveThru;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public void setIsPickup(Boolean isPickup) {
        this.isPickup = isPickup;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
