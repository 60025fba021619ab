/*
 * Holds a bill id, a flag string and a record id as a Gson-mapped object, each reached through a
 * plain getter and setter with no checks or derived values.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillFlag {

    @Expose
    @SerializedName("billId")
    private String billId;

    @Expose
    @SerializedName("flag")
    private String flag;

    /**
     * Maps to the JSON key "_id", so a payload's "_id" lands in this field and getId returns it.
     */
    @Expose
    @SerializedName("_id")
    private String id;

    public String getBillId() {
        return billId;
    }

    public String getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }
}
