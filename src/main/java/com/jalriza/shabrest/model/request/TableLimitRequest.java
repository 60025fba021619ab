/*
 * Holds a table limit together with a list of table ids to remove, as a Gson-mapped object with
 * plain accessors.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TableLimitRequest {

    @Expose
    @SerializedName("maxAllowedTable")
    private int maxAllowedTable;

    /**
     * Null until set or filled from JSON; the getter returns this same list, not a copy.
     */
    @Expose
    @SerializedName("removeTables")
    private List<String> removeTables = null;

    public int getMaxAllowedTable() {
        return maxAllowedTable;
    }

    public List<String> getRemoveTables() {
        return removeTables;
    }

    public void setMaxAllowedTable(int maxAllowedTable) {
        this.maxAllowedTable = maxAllowedTable;
    }

    public void setRemoveTables(List<String> removeTables) {
        this.removeTables = removeTables;
    }
}
