/*
 * Maps one notification entry from JSON into typed fields, with ids, names, status, type and time
 * kept as strings and score and zone as integers. Instances arrive inside
 * NotificationListResponse's list. The area and viewType fields carry no Gson annotations and are
 * set through their setters.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationModel {

    /**
     * The JSON key "_id" maps to id.
     */
    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("tableId")
    private String tableId;

    /**
     * Missing numeric keys leave shabScore and shabZone at 0, which cannot be told apart from a
     * real zero.
     */
    @Expose
    @SerializedName("shabScore")
    private int shabScore;

    @Expose
    @SerializedName("tableName")
    private String tableName;

    @Expose
    @SerializedName("shabId")
    private String shabId;

    @Expose
    @SerializedName("shabDeviceType")
    private String shabDeviceType;

    @Expose
    @SerializedName("shabName")
    private String shabName;

    @Expose
    @SerializedName("shabZone")
    private int shabZone;

    @Expose
    @SerializedName("adminName")
    private String adminName;

    /**
     * status and type are free-form strings; nothing here limits them to a fixed set of values.
     */
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Kept as the raw server string; no parsing or time-zone handling happens here.
     */
    @Expose
    @SerializedName("dateTime")
    private String dateTime;

    private int area;

    /**
     * viewType likewise has no Gson annotation and stays at 0 until setViewType is called.
     */
    private int viewType ;


    public String getAdminName() {
        return adminName;
    }

    public int getArea() {
        return area;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getId() {
        return id;
    }


    public String getShabDeviceType() {
        return shabDeviceType;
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

    public String getStatus() {
        return status;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public String getType() {
        return type;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(String id) {
        this.id = id;
    }



    public void setShabDeviceType(String shabDeviceType) {
        this.shabDeviceType = shabDeviceType;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setType(String type) {
        this.type = type;
    }


    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
