/*
 * Summarizes a restaurant with a message, an id, a logo and a name, using Gson mappings in which
 * two of the JSON keys differ from the Java field names.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestaurantSummary {

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("restId")
    private String restId;

    /**
     * Bound to the JSON key "logo", so getRestLogo returns the value sent as "logo".
     */
    @Expose
    @SerializedName("logo")
    private String restLogo;

    /**
     * Bound to the JSON key "name", not "restName".
     */
    @Expose
    @SerializedName("name")
    private String restName;

    public String getMessage() {
        return message;
    }

    public String getRestId() {
        return restId;
    }

    public String getRestLogo() {
        return restLogo;
    }

    public String getRestName() {
        return restName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setRestLogo(String restLogo) {
        this.restLogo = restLogo;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }
}
