/*
 * Sends a new table id together with the existing table's data in one JSON body.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalriza.shabrest.database.TableModel;

public class TableUpdateRequest {

    /**
     * The new id goes out under the key _id, while the current table is nested whole under
     * existingTableData using TableModel's own field mapping.
     */
    @Expose
    @SerializedName("_id")
    private String newTableId;

    @Expose
    @SerializedName("existingTableData")
    private TableModel tableModel;

    public String getNewTableId() {
        return newTableId;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setNewTableId(String newTableId) {
        this.newTableId = newTableId;
    }

    public void setTableModel(TableModel tableModel) {
        this.tableModel = tableModel;
    }
}
