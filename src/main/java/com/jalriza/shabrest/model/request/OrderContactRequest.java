/*
 * Holds the contact data for an order: an admin name and phone number, the order and rest ids, and
 * the shab user's phone number. Each field is a String mapped by Gson to the JSON key of the same
 * name, with one getter and setter each.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderContactRequest {

    @Expose
    @SerializedName("adminName")
    private String adminName;

    /**
     * Kept as a raw String; no formatting, country code or digit check happens here.
     */
    @Expose
    @SerializedName("adminPhoneNumber")
    private String adminPhoneNumber;

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("restId")
    private String restId;

    /**
     * Separate from adminPhoneNumber, so both numbers travel in one request without either
     * overwriting the other.
     */
    @Expose
    @SerializedName("shabUserPhoneNumber")
    private String shabUserPhoneNumber;

    public String getAdminName() {
        return adminName;
    }

    public String getAdminPhoneNumber() {
        return adminPhoneNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRestId() {
        return restId;
    }

    public String getShabUserPhoneNumber() {
        return shabUserPhoneNumber;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setAdminPhoneNumber(String adminPhoneNumber) {
        this.adminPhoneNumber = adminPhoneNumber;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setShabUserPhoneNumber(String shabUserPhoneNumber) {
        this.shabUserPhoneNumber = shabUserPhoneNumber;
    }
}
