/*
 * Links an order to a collection together with ids for the shab user, the shab zone and the store,
 * as a Gson-mapped object with one getter and setter per field. Every field is a String and
 * nothing is validated or derived.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderCollectionRequest {

    @Expose
    @SerializedName("collectionId")
    private String collectionId;

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("shabId")
    private String shabId;

    /**
     * A String here, while RestaurantZoneRequest declares the same "shabZone" key as an int, so
     * the two classes do not share one Java type for that key.
     */
    @Expose
    @SerializedName("shabZone")
    private String shabZone;

    /**
     * Set independently of collectionId and orderId; nothing here checks that the three ids belong
     * together.
     */
    @Expose
    @SerializedName("storeId")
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
