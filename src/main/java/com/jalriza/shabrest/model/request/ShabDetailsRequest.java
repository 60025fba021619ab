/*
 * Gathers the details of one shab: its id and name, the restaurant name, the table id, and two
 * integers for score and zone. Each field maps to a JSON key of the same name through
 * @SerializedName, and the getters and setters only store and return values.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShabDetailsRequest {

    @SerializedName("restaurantName")
    @Expose
    private String restaurantName;

    @SerializedName("shabId")
    @Expose
    private String shabId;

    @SerializedName("shabName")
    @Expose
    private String shabName;

    /**
     * Both ints are sent as JSON numbers and default to 0 when never set, so a zero score or zone
     * cannot be told apart from one that was left out.
     */
    @SerializedName("shabScore")
    @Expose
    private int shabScore;

    @SerializedName("shabZone")
    @Expose
    private int shabZone;

    /**
     * The table is referenced by a string id, not by a number.
     */
    @SerializedName("tableId")
    @Expose
    private String tableId;

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getShabId() {
        return shabId;
    }

    public String getShabName() {
        return shabName;
    }

    public int getShabScore() {
        return shabScore;
    }

    public int getShabZone() {
        return shabZone;
    }

    public String getTableId() {
        return tableId;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabName(String shabName) {
        this.shabName = shabName;
    }

    public void setShabScore(int shabScore) {
        this.shabScore = shabScore;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
