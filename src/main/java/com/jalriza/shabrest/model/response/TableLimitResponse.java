/*
 * Carries the table list together with the maximum number of tables allowed, as mapped by Gson,
 * using the database TableModel for each entry.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalriza.shabrest.database.TableModel;

import java.util.List;

public class TableLimitResponse {

    @Expose
    @SerializedName("maxAllowedTable")
    private int maxAllowedTable;

    /**
     * Null, not empty, when "tableList" is absent from the reply.
     */
    @Expose
    @SerializedName("tableList")
    private List<TableModel> tableList = null;

    public int getMaxAllowedTable() {
        return maxAllowedTable;
    }

    public List<TableModel> getTableList() {
        return tableList;
    }

    public void setMaxAllowedTable(int maxAllowedTable) {
        this.maxAllowedTable = maxAllowedTable;
    }

    public void setTableList(List<TableModel> tableList) {
        this.tableList = tableList;
    }
}
