/*
 * Holds the current and the previous service fee as doubles, with the update date kept as the raw
 * string the server sent.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused"})
public class ServiceFee {

    @Expose
    @SerializedName("currentFee")
    private double currentFee;

    // lastFee is read directly from JSON; nothing here derives it from currentFee or checks it
    // against dateOfUpdate.
    @Expose
    @SerializedName("lastFee")
    private double lastFee;

    @Expose
    @SerializedName("dateOfUpdate")
    private String dateOfUpdate;

    public double getCurrentFee() {
        return currentFee;
    }

    public String getDateOfUpdate() {
        return dateOfUpdate;
    }

    public double getLastFee() {
        return lastFee;
    }

    public void setCurrentFee(double currentFee) {
        this.currentFee = currentFee;
    }

    public void setDateOfUpdate(String dateOfUpdate) {
        this.dateOfUpdate = dateOfUpdate;
    }

    public void setLastFee(double lastFee) {
        this.lastFee = lastFee;
    }
}
