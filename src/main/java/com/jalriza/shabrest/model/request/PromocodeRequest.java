package com.jalriza.shabrest.model.request;

/**
 * Carries only the promocode id. PromocodeStatusRequest adds a status to the same key.
 */
public class PromocodeRequest {

    @o8.a_2
    @o8.c_2("promocodeId")
    private String promocodeId;

    public String getPromocodeId() {
        return promocodeId;
    }

    public void setPromocodeId(String promocodeId) {
        this.promocodeId = promocodeId;
    }
}
