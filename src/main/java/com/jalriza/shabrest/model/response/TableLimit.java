/*
 * Reads only the maximum number of tables allowed from JSON; the value stays 0 when the key is
 * absent.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TableLimit {

    @Expose
    @SerializedName("maxAllowedTable")
    private int maxAllowedTable;

    public int getMaxAllowedTable() {
        return maxAllowedTable;
    }

    public void setMaxAllowedTable(int maxAllowedTable) {
        this.maxAllowedTable = maxAllowedTable;
    }
}
