/*
 * Bundles the identifiers of an order collection as a Gson body, with each key fixed by
 * @SerializedName. It resembles OrderStatusRequest but adds restId, collectionId and distance, and
 * keeps isReceived as an int rather than a boolean, so the two classes must not be swapped when
 * building a request.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionOrderRequest {
    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("shabId")
    private String shabId;

    @Expose
    @SerializedName("shabZone")
    private String shabZone;

    @Expose
    @SerializedName("restaurantName")
    private String restaurantName;

    @Expose
    @SerializedName("restId")
    private String restId;

    @Expose
    @SerializedName("collectionId")
    private String collectionId;

    @Expose
    @SerializedName("storeId")
    private String storeId;

    /**
     * As a primitive int this field is never null and is sent as 0 when the setter was not called;
     * Gson writes it as a JSON number.
     */
    @Expose
    @SerializedName("isReceived")
    private int isReceived;

    /**
     * distance is a String, so it is sent as JSON text exactly as the caller formatted it.
     */
    @Expose
    @SerializedName("distance")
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

    /**
     * Despite the is-style name this returns the int value, not a boolean, so callers compare it
     * with a number.
     */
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
