/*
 * Assigns a zone to the table whose id is sent under the key _id; the zone is a string here, so it
 * goes out as JSON text rather than a number.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TableZoneRequest {

    @Expose
    @SerializedName("_id")
    private String tableId;

    @Expose
    @SerializedName("zone")
    private String zone;

    public String getTableId() {
        return tableId;
    }

    public String getZone() {
        return zone;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
