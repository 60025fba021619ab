package com.jalriza.shabrest.model.request;

/**
 * billId and id ("_id") are two separate fields. Setting one does not fill the other.
 */
public class BillFlag {

    @o8.a_2
    @o8.c_2("billId")
    private String billId;

    @o8.a_2
    @o8.c_2("flag")
    private String flag;

    @o8.a_2
    @o8.c_2("_id")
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
