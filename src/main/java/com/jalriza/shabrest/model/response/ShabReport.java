/*
 * Maps one reported-shab entry from JSON, with "_id" feeding id, and adds viewType, a local int
 * with no declared JSON key. Identifiers, names, type and timestamp remain strings; score and zone
 * are ints that default to 0 when their keys are absent.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShabReport {
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("restId")
    private String restId;
    @Expose
    @SerializedName("shabId")
    private String shabId;
    @Expose
    @SerializedName("shabName")
    private String shabName;
    @Expose
    @SerializedName("adminName")
    private String adminName;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * The timestamp stays the raw string from the response; nothing here parses it.
     */
    @Expose
    @SerializedName("dateTime")
    private String dateTime;
    @Expose
    @SerializedName("shabScore")
    private int shabScore;
    @Expose
    @SerializedName("shabZone")
    private int shabZone;
    private int viewType;

    public String getAdminName() {
        return adminName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getId() {
        return id;
    }

    public String getRestId() {
        return restId;
    }

    public String getShabId() {
        return shabId;
    }

    public String getShabName() {
        return shabName;
    }

    public int getShabScore() {
        return shabScore;
    }

    public int getShabZone() {
        return shabZone;
    }

    public String getType() {
        return type;
    }

    public int getViewType() {
        return viewType;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabName(String shabName) {
        this.shabName = shabName;
    }

    public void setShabScore(int shabScore) {
        this.shabScore = shabScore;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set by calling code after parsing, independently of the JSON-backed fields.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
