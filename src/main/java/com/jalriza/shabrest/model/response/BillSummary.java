package com.jalriza.shabrest.model.response;

public class BillSummary {

    /**
     * The bill record sits under the "extra" key, not under a name matching the field.
     */
    @o8.a_2
    @o8.c_2("extra")
    private BillRecord billModel;
    /**
     * The total is held as a double, so amounts are binary fractions; round them when comparing or
     * displaying.
     */
    @o8.a_2
    @o8.c_2("totalIncome")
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
