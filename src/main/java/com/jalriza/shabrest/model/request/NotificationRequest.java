/*
 * Wraps a notification: an id sent as "_id", a restFlag string, and a ShabDetailsRequest that Gson
 * writes as a nested object under "notiData".
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationRequest {
    @Expose
    @SerializedName("_id")
    private String id;

    /**
     * If this is null it is omitted under Gson's default settings rather than sent as an empty
     * object.
     */
    @Expose
    @SerializedName("notiData")
    private ShabDetailsRequest notificationModel;


    @Expose
    @SerializedName("restFlag")
    private String restFlag;

    public String getRestFlag() {
        return restFlag;
    }

    public void setRestFlag(String restFlag) {
        this.restFlag = restFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ShabDetailsRequest getNotificationModel() {
        return notificationModel;
    }

    public void setNotificationModel(ShabDetailsRequest notificationModel) {
        this.notificationModel = notificationModel;
    }
}
