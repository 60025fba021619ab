/*
 * Ties a restaurant name to a shab id and a numeric shab zone through Gson mappings, with one
 * getter and one setter per field.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestaurantZoneRequest {

    /**
     * The JSON key is "restName", while the field and its accessors use restaurantName.
     */
    @Expose
    @SerializedName("restName")
    private String restaurantName;

    @Expose
    @SerializedName("shabId")
    private String shabId;

    /**
     * An int, so a missing key reads as 0, unlike the String shabZone in OrderCollectionRequest
     * and OrderStatusUpdate.
     */
    @Expose
    @SerializedName("shabZone")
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
