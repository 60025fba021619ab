/*
 * Holds a response that pairs a ShopStats object under the JSON key BillInformation with a
 * ServiceFee object under currentFeeValue. Gson fills both fields by those annotated keys, and the
 * accessors only read or replace them.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillSummary2 {

    @Expose
    @SerializedName("BillInformation")
    private ShopStats billInfoModel;

    @Expose
    @SerializedName("currentFeeValue")
    private ServiceFee currentFeesModel;

    public ShopStats getBillInfoModel () {
        return billInfoModel;
    }

    public void setBillInfoModel(ShopStats billInfoModel) {
        this.billInfoModel = billInfoModel;
    }

    public ServiceFee getCurrentFeesModel() {
        return currentFeesModel;
    }

    public void setCurrentFeesModel(ServiceFee currentFeesModel) {
        this.currentFeesModel = currentFeesModel;
    }


}
