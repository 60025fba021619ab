/*
 * Holds one page of bill history that Gson maps from JSON: each field is filled from the key named
 * in its @SerializedName. The getters and setters read and replace the fields with no checks and
 * no derived values.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillHistoryModel {
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("todayDate")
    private String todayDate;
    @Expose
    @SerializedName("totalIncome")
    private double totalIncome;
    @Expose
    @SerializedName("nextPage")
    private int nextPage;
    /**
     * Stays null when the JSON has no billHistory key, so callers must check before iterating;
     * nextPage and totalIncome fall back to 0 in that case.
     */
    @Expose
    @SerializedName("billHistory")
    private List<BillRecord> billModels = null;

    public List<BillRecord> getBillModels() {
        return billModels;
    }

    public String getId() {
        return id;
    }

    public int getNextPage() {
        return nextPage;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setBillModels(List<BillRecord> billModels) {
        this.billModels = billModels;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }
}
