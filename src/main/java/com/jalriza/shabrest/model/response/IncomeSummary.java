/*
 * Wraps the totalIncome number of a JSON response as a double, which stays at 0.0 when the key is
 * absent.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IncomeSummary {


    @Expose
    @SerializedName("totalIncome")
    private double totalIncome;

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }
}
