package com.jalriza.shabrest.model.request;

/**
 * Collection order fields. The class carries restId as well as storeId, and collectionId as well
 * as orderId.
 */
public class CollectionOrderRequest {
    @o8.a_2
    @o8.c_2("orderId")
    private String orderId;

    @o8.a_2
    @o8.c_2("shabId")
    private String shabId;

    @o8.a_2
    @o8.c_2("shabZone")
    private String shabZone;

    @o8.a_2
    @o8.c_2("restaurantName")
    private String restaurantName;

    @o8.a_2
    @o8.c_2("restId")
    private String restId;

    @o8.a_2
    @o8.c_2("collectionId")
    private String collectionId;

    @o8.a_2
    @o8.c_2("storeId")
    private String storeId;

    /**
     * This is an int here, unlike the boolean in OrderStatusRequest. The getter keeps the
     * is-prefix but returns an int.
     */
    @o8.a_2
    @o8.c_2("isReceived")
    private int isReceived;

    /**
     * Distance is kept as text, and nothing here parses or checks it.
     */
    @o8.a_2
    @o8.c_2("distance")
    private String distance;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getShabId() {
        return shabId;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public String getShabZone() {
        return shabZone;
    }

    public void setShabZone(String shabZone) {
        this.shabZone = shabZone;
    }

    public String getRestId() {
        return restId;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int isReceived() {
        return isReceived;
    }

    public void setReceived(int received) {
        isReceived = received;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
