/*
 * Pairs a Settings object under the settings key with a BillHistoryModel under the data key, so
 * one Gson parse yields both the settings and a page of bill history.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import settings.Settings;

public class SettingsBillResponse {

    @Expose
    @SerializedName("settings")
    private Settings settingsModel;
    /**
     * Null when the data key is missing, and getBillHistoryModel then returns null.
     */
    @Expose
    @SerializedName("data")
    private BillHistoryModel billHistoryModel = null;

    public BillHistoryModel getBillHistoryModel() {
        return billHistoryModel;
    }

    public Settings getSettingsModel() {
        return settingsModel;
    }

    public void setBillHistoryModel(BillHistoryModel billHistoryModel) {
        this.billHistoryModel = billHistoryModel;
    }

    public void setSettingsModel(Settings settingsModel) {
        this.settingsModel = settingsModel;
    }
}
