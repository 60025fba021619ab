package com.jalriza.shabrest.model.request;

public class RestaurantZoneRequest {

    /**
     * The annotation carries "restName", not the field name, so renaming the field leaves that
     * string as it is.
     */
    @o8.a_2
    @o8.c_2("restName")
    private String restaurantName;

    @o8.a_2
    @o8.c_2("shabId")
    private String shabId;

    /**
     * An int here, while OrderCollectionRequest and OrderStatusUpdate hold shabZone as a String.
     * It reads 0 when never set.
     */
    @o8.a_2
    @o8.c_2("shabZone")
    private int shabZone;

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getShabId() {
        return shabId;
    }

    public int getShabZone() {
        return shabZone;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }
}
