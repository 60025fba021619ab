package com.jalriza.shabrest.model.request;

/**
 * Every field is a String defaulting to null. Nothing here checks which must be present.
 */
public class OrderStatusUpdate {

    @o8.a_2
    @o8.c_2("adminName")
    private String adminName;

    @o8.a_2
    @o8.c_2("orderId")
    private String orderId;

    /**
     * orderPaidStatus and orderStatus are separate values. Updating one leaves the other
     * unchanged.
     */
    @o8.a_2
    @o8.c_2("orderPaidStatus")
    private String orderPaidStatus;

    @o8.a_2
    @o8.c_2("orderStatus")
    private String orderStatus;

    @o8.a_2
    @o8.c_2("restaurantName")
    private String restaurantName;

    @o8.a_2
    @o8.c_2("shabId")
    private String shabId;

    /**
     * A String, matching OrderCollectionRequest and differing from the int in
     * RestaurantZoneRequest.
     */
    @o8.a_2
    @o8.c_2("shabZone")
    private String shabZone;

    public String getAdminName() {
        return adminName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPaidStatus() {
        return orderPaidStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getShabId() {
        return shabId;
    }

    public String getShabZone() {
        return shabZone;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPaidStatus(String orderPaidStatus) {
        this.orderPaidStatus = orderPaidStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabZone(String shabZone) {
        this.shabZone = shabZone;
    }
}
