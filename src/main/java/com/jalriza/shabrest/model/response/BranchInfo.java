package com.jalriza.shabrest.model.response;

public class BranchInfo {

    @o8.a_2
    @o8.c_2("_id")
    private String id;
    @o8.a_2
    @o8.c_2("branchRestId")
    private String branchRestId;
    @o8.a_2
    @o8.c_2("branchName")
    private String branchName;
    /**
     * The flags and score use wrapper types, so they can be null. Unboxing a null into boolean or
     * int throws NullPointerException.
     */
    @o8.a_2
    @o8.c_2("isActive")
    private Boolean isActive;
    @o8.a_2
    @o8.c_2("isPickup")
    private Boolean isPickup;
    @o8.a_2
    @o8.c_2("driveThru")
    private Boolean driveThru;
    @o8.a_2
    @o8.c_2("score")
    private Integer score;
    /**
     * Latitude and longitude stay as strings; nothing in this class parses them.
     */
    @o8.a_2
    @o8.c_2("branchLat")
    private String branchLat;
    @o8.a_2
    @o8.c_2("branchLong")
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
