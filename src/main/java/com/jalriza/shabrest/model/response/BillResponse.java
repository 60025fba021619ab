/*
 * Wraps the reply to a bill request: the settings object under "settings" and the table bill under
 * "data", both mapped by Gson.
 */
package com.jalriza.shabrest.model.response;

import settings.Settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillResponse {

    @Expose
    @SerializedName("settings")
    private Settings settingsModel;

    /**
     * Stays null when the reply has no "data" key, so callers must check it before use.
     */
    @Expose
    @SerializedName("data")
    private TableBill tableBillModel = null;

    public Settings getSettingsModel() {
        return settingsModel;
    }

    public TableBill getTableBillModel() {
        return tableBillModel;
    }

    public void setSettingsModel(Settings settingsModel) {
        this.settingsModel = settingsModel;
    }

    public void setTableBillModel(TableBill tableBillModel) {
        this.tableBillModel = tableBillModel;
    }
}
