/*
 * Top-level response pairing a paged notification payload under "data" with a Settings object
 * under "settings"; callers reach the notification list through
 * getMonitorModels().getMonitorModels().
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import settings.Settings;

public class MonitorResponse {

    /**
     * Stays null when the "data" key is absent, so callers must check it before reading the list.
     */
    @Expose
    @SerializedName("data")
    private NotificationListResponse monitorModel = null;

    @Expose
    @SerializedName("settings")
    private Settings settingsModel;



    public NotificationListResponse getMonitorModels() {
        return monitorModel;
    }

    public void setMonitorModels(NotificationListResponse monitorModel) {
        this.monitorModel = monitorModel;
    }

    public Settings getSettingsModel() {
        return settingsModel;
    }

    public void setSettingsModel(Settings settingsModel) {
        this.settingsModel = settingsModel;
    }
}
