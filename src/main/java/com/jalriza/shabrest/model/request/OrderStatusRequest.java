package com.jalriza.shabrest.model.request;

/**
 * Order status fields. The strings start null and isReceived starts false until set.
 */
public class OrderStatusRequest {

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
    @o8.c_2("storeId")
    private String storeId;

    /**
     * This is a boolean here, while CollectionOrderRequest keeps isReceived as an int, so values
     * cannot be copied across directly.
     */
    @o8.a_2
    @o8.c_2("isReceived")
    private boolean isReceived;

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

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public boolean isReceived() {
        return isReceived;
    }

    public void setReceived(boolean received) {
        isReceived = received;
    }
}
