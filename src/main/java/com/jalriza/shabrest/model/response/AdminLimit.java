package com.jalriza.shabrest.model.response;

/**
 * Base class for RestaurantAdminResponse. The limit is a primitive int, so it reads 0 until set.
 */
public class AdminLimit {
    @o8.a_2
    @o8.c_2("maxAllowedAdmin")
    private int maxAllowedAdmin;

    public int getMaxAllowedAdmin() {
        return maxAllowedAdmin;
    }

    public void setMaxAllowedAdmin(int maxAllowedAdmin) {
        this.maxAllowedAdmin = maxAllowedAdmin;
    }
}
