/*
 * Holds one page of notifications; because it extends LimitSettings, Gson also fills
 * maxAllowedItem and maxPhotos from the same JSON object.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationListResponse extends LimitSettings {

    @Expose
    @SerializedName("notifications")
    private List<NotificationModel> monitorModels = null;

    /**
     * Index of the next page as sent by the server; it is 0 when the key is missing.
     */
    @Expose
    @SerializedName("nextPage")
    private int nextPage;

    public List<NotificationModel> getMonitorModels() {
        return monitorModels;
    }

    public void setMonitorModels(List<NotificationModel> monitorModels) {
        this.monitorModels = monitorModels;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }
}
