package com.jalriza.shabrest.model.response;

import com.jalriza.shabrest.database.entity.Admin;

/**
 * Inherits maxAllowedAdmin from AdminLimit; the admin itself comes from the "restAdminData" key.
 */
public class RestaurantAdminResponse extends AdminLimit {
    @o8.a_2
    @o8.c_2("restAdminData")
    private Admin adminModel;

    public Admin getAdminModel() {
        return adminModel;
    }

    public void setAdminModel(Admin adminModel) {
        this.adminModel = adminModel;
    }
}
