/*
 * Groups a date, a rest id and a type string into one Gson-mapped object, with a plain getter and
 * setter per field.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateRestRequest {
    /**
     * Kept as a String and never parsed here, so any format the caller or the JSON supplies passes
     * through unchanged.
     */
    @Expose
    @SerializedName("currentDate")
    private String currentDate;

    @Expose
    @SerializedName("restId")
    private String restId;

    @Expose
    @SerializedName("type")
    private String type;

    public String getCurrentDate() {
        return currentDate;
    }

    public String getRestId() {
        return restId;
    }

    public String getType() {
        return type;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
