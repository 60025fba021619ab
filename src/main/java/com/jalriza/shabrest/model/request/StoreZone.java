/*
 * Pairs a store id with a zone, both Strings mapped by Gson to keys of the same name.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreZone {

    @Expose
    @SerializedName("storeId")
    private String storeId;

    /**
     * A String here, while RestaurantInfo holds its zone as an int.
     */
    @Expose
    @SerializedName("zone")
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
