package com.jalriza.shabrest.model.request;

public class StoreZone {

    @o8.a_2
    @o8.c_2("storeId")
    private String storeId;

    /**
     * A String here, while RestaurantInfo.zone is an int. Converting between them needs parsing.
     */
    @o8.a_2
    @o8.c_2("zone")
    private String zone;

    public String getStoreId() {
        return storeId;
    }

    public String getZone() {
        return zone;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
