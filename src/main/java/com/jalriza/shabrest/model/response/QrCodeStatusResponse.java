package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status of a scanned table QR code, with the name of the table it is linked to, if any.
 */
public class QrCodeStatusResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("tableName")
    private String tableName;

    public String getStatus() {
        return status;
    }

    public String getTableName() {
        return tableName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
