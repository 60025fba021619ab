package com.jalriza.shabrest.model.request;

public class PromocodeStatusRequest {

    @o8.a_2
    @o8.c_2("promocodeId")
    private String promocodeId;

    /**
     * A primitive boolean, so an unset status reads false rather than null.
     */
    @o8.a_2
    @o8.c_2("status")
    private boolean status;

    public String getPromocodeId() {
        return promocodeId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setPromocodeId(String promocodeId) {
        this.promocodeId = promocodeId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
