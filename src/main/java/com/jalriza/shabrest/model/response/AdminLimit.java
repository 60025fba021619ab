/*
 * Holds the admin cap read from the "maxAllowedAdmin" JSON key; RestaurantAdminResponse extends it
 * to add the admin record.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdminLimit {
    @Expose
    @SerializedName("maxAllowedAdmin")
    private int maxAllowedAdmin;

    public int getMaxAllowedAdmin() {
        return maxAllowedAdmin;
    }

    public void setMaxAllowedAdmin(int maxAllowedAdmin) {
        this.maxAllowedAdmin = maxAllowedAdmin;
    }
}
