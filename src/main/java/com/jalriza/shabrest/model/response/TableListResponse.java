/*
 * Adds a table list of database TableModel entries to the fields inherited from LimitSettings; the
 * list stays null when "tableList" is absent.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalriza.shabrest.database.TableModel;

import java.util.List;

public class TableListResponse extends LimitSettings {

    @Expose
    @SerializedName("tableList")
    private List<TableModel> tableList = null;

    public List<TableModel> getTableList() {
        return tableList;
    }

    public void setTableList(List<TableModel> tableList) {
        this.tableList = tableList;
    }

}
