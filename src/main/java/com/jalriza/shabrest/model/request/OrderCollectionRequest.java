package com.jalriza.shabrest.model.request;

/**
 * All five fields are independent Strings that default to null. Nothing here requires any of them
 * to be set.
 */
public class OrderCollectionRequest {

    @o8.a_2
    @o8.c_2("collectionId")
    private String collectionId;

    @o8.a_2
    @o8.c_2("orderId")
    private String orderId;

    @o8.a_2
    @o8.c_2("shabId")
    private String shabId;

    /**
     * A String here, unlike the int shabZone in RestaurantZoneRequest.
     */
    @o8.a_2
    @o8.c_2("shabZone")
    private String shabZone;

    @o8.a_2
    @o8.c_2("storeId")
    private String storeId;

    public String getCollectionId() {
        return collectionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getShabId() {
        return shabId;
    }

    public String getShabZone() {
        return shabZone;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabZone(String shabZone) {
        this.shabZone = shabZone;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
