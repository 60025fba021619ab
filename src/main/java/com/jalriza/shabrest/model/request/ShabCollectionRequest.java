/*
 * Links a shab id to a collection id within a numbered zone for a JSON body.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShabCollectionRequest {

    @Expose
    @SerializedName("collectionId")
    private String collectionId;

    @SerializedName("shabId")
    @Expose
    private String shabId;

    /**
     * The zone is an int here, sent as a JSON number and as 0 when unset, whereas TableZoneRequest
     * carries its zone as a string.
     */
    @SerializedName("zone")
    @Expose
    private int zone;

    public String getCollectionId() {
        return collectionId;
    }

    public String getShabId() {
        return shabId;
    }

    public int getZone() {
        return zone;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }
}
