/*
 * Holds one bill row for a list. The annotated fields are filled from a JSON bill entry by Gson,
 * while the unannotated ones (view type, table name, area, total-row flag, extra-option flag and
 * display date) carry screen state that callers set through setters. A record can stand for either
 * an ordinary entry or a total row, told apart by the flag behind isTotalRow, which is separate
 * from the totalAmount figure.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillRecord {

    private int viewType;
    private String tableName;
    private int area;
    private boolean isTotalAmount;

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("tableId")
    private String tableId;

    @Expose
    @SerializedName("dateTime")
    private String dateTime;

    @Expose
    @SerializedName("adminName")
    private String adminName;

    @Expose
    @SerializedName("explanation")
    private String explanation;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Left at 0.0 when the key is missing from the JSON, so a zero here does not prove the bill
     * was empty.
     */
    @Expose
    @SerializedName("totalAmount")
    private double totalAmount;

    /**
     * Also unexposed, like displayDate below; both stay false and null until set by the caller.
     */
    private boolean showAddExtraOption;

    private String displayDate;

    public String getAdminName() {
        return adminName;
    }

    public int getArea() {
        return area;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isShowAddExtraOption() {
        return showAddExtraOption;
    }

    /**
     * Reads isTotalAmount, the row-kind flag, not the numeric total; use getTotalAmount for the
     * amount.
     */
    public boolean isTotalRow() {
        return isTotalAmount;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShowAddExtraOption(boolean showAddExtraOption) {
        this.showAddExtraOption = showAddExtraOption;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    // Flags whether this record is the total-amount row, not the amount itself
    public void setTotalRow(boolean totalRow) {
        isTotalAmount = totalRow;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
