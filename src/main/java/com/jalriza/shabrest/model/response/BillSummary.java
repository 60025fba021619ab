/*
 * Pairs a bill record with a totalIncome double. The bill record is read from the JSON key
 * "extra", not a key matching its field name, and totalIncome stays 0.0 when its key is absent.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillSummary {

    @Expose
    @SerializedName("extra")
    private BillRecord billModel;
    @Expose
    @SerializedName("totalIncome")
    private double totalIncome;

    public BillRecord getBillModel() {
        return billModel;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setBillModel(BillRecord billModel) {
        this.billModel = billModel;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }
}
