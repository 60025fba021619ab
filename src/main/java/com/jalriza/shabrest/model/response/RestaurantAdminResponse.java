/*
 * Extends AdminLimit, so a single JSON object yields both the admin cap and the admin record read
 * from the "restAdminData" key.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.jalriza.shabrest.database.entity.Admin;

public class RestaurantAdminResponse extends AdminLimit {
    @Expose
    @SerializedName("restAdminData")
    private Admin adminModel;

    public Admin getAdminModel() {
        return adminModel;
    }

    public void setAdminModel(Admin adminModel) {
        this.adminModel = adminModel;
    }
}
