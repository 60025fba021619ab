/*
 * Bundles a list of device tokens, an Order as the notification payload and a status string into
 * one JSON body, with the Java names differing from the wire keys deviceTokens and notiData.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalriza.shabrest.database.entity.Order;
import java.util.List;

public class NotificationRequest2 {

    /**
     * Starts null, so a request built without setDeviceTokenList has no deviceTokens key under
     * Gson's default null handling; the setter keeps the caller's list reference, so later changes
     * to that list show up here.
     */
    @SerializedName("deviceTokens")
    @Expose
    private List<String> deviceTokenList = null;

    /**
     * The whole Order is nested under notiData, serialized according to however Order's own fields
     * are mapped.
     */
    @SerializedName("notiData")
    @Expose
    private Order notificationModel;

    @SerializedName("status")
    @Expose
    private String status;

    public List<String> getDeviceTokenList() {
        return deviceTokenList;
    }

    public Order getNotificationModel() {
        return notificationModel;
    }

    public String getStatus() {
        return status;
    }

    public void setDeviceTokenList(List<String> deviceTokenList) {
        this.deviceTokenList = deviceTokenList;
    }

    public void setNotificationModel(Order notificationModel) {
        this.notificationModel = notificationModel;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
