/*
 * Holds shop statistics parsed by Gson: an alarm message, customer counts and fee amounts for
 * today and in total, plus a todayDate string. Each getter returns the stored value unchanged.
 * Nothing here adds today's figures into the totals or checks that they agree, so the counts and
 * fees are only as consistent as the JSON.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShopStats {

    @Expose
    @SerializedName("alarmMessage")
    private String alarmMessage;
    /**
     * customerCount and customerFees come from their own keys, apart from the today and total
     * pairs below; this class does not relate them.
     */
    @Expose
    @SerializedName("customerCount")
    private int customerCount;
    @Expose
    @SerializedName("customerFees")
    private double customerFees;
    @Expose
    @SerializedName("todayCustomerCounts")
    private int todayCustomerCounts;
    /**
     * Kept as the raw string from JSON; no date parsing or format check happens here.
     */
    @Expose
    @SerializedName("todayDate")
    private String todayDate;
    @Expose
    @SerializedName("todayFees")
    private double todayFees;
    @Expose
    @SerializedName("totalCustomerCounts")
    private int totalCustomerCounts;
    /**
     * An absent numeric key leaves its count or fee at 0, which a caller cannot tell apart from a
     * real zero.
     */
    @Expose
    @SerializedName("totalFees")
    private double totalFees;

    public String getAlarmMessage() {
        return alarmMessage;
    }

    public int getCustomerCount() {
        return customerCount;
    }

    public double getCustomerFees() {
        return customerFees;
    }

    public int getTodayCustomerCounts() {
        return todayCustomerCounts;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public double getTodayFees() {
        return todayFees;
    }

    public int getTotalCustomerCounts() {
        return totalCustomerCounts;
    }

    public double getTotalFees() {
        return totalFees;
    }

    public void setAlarmMessage(String alarmMessage) {
        this.alarmMessage = alarmMessage;
    }

    public void setCustomerCount(int customerCount) {
        this.customerCount = customerCount;
    }

    public void setCustomerFees(double customerFees) {
        this.customerFees = customerFees;
    }

    public void setTodayCustomerCounts(int todayCustomerCounts) {
        this.todayCustomerCounts = todayCustomerCounts;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }

    public void setTodayFees(double todayFees) {
        this.todayFees = todayFees;
    }

    public void setTotalCustomerCounts(int totalCustomerCounts) {
        this.totalCustomerCounts = totalCustomerCounts;
    }

    public void setTotalFees(double totalFees) {
        this.totalFees = totalFees;
    }
}
