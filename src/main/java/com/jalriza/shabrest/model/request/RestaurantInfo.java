/*
 * Holds a restaurant's id, name, logo, coordinates, store type, zone and a delivery flag, each
 * behind a plain getter and setter with no validation. Because the fields carry no Gson
 * annotations, Gson uses the Java field names as JSON keys, and a Gson instance set to require
 * @Expose would skip every field.
 */
package com.jalriza.shabrest.model.request;

/**
 * Unlike the other classes in this package, no field here carries the Gson (@Expose/@SerializedName) annotations.
 */
public class RestaurantInfo {

    /**
     * Its getter is isDeliveryIsActive, formed by prefixing "is" to the full field name.
     */
    private boolean deliveryIsActive;
    private String restId;
    private String restLogo;
    /**
     * Latitude and longitude are stored as Strings and never parsed here, so numeric checks or
     * arithmetic need a conversion first.
     */
    private String restaurantLat;
    private String restaurantLong;
    private String restaurantName;
    private String storeType;
    /**
     * An int here, while StoreZone keeps its zone as a String.
     */
    private int zone;

    public String getRestId() {
        return restId;
    }

    public String getRestLogo() {
        return restLogo;
    }

    public String getRestaurantLat() {
        return restaurantLat;
    }

    public String getRestaurantLong() {
        return restaurantLong;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getStoreType() {
        return storeType;
    }

    public int getZone() {
        return zone;
    }

    public boolean isDeliveryIsActive() {
        return deliveryIsActive;
    }

    public void setDeliveryIsActive(boolean deliveryIsActive) {
        this.deliveryIsActive = deliveryIsActive;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setRestLogo(String restLogo) {
        this.restLogo = restLogo;
    }

    public void setRestaurantLat(String restaurantLat) {
        this.restaurantLat = restaurantLat;
    }

    public void setRestaurantLong(String restaurantLong) {
        this.restaurantLong = restaurantLong;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }
}
