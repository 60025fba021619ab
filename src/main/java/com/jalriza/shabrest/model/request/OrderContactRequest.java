package com.jalriza.shabrest.model.request;

/**
 * All fields are Strings defaulting to null. No validation happens here.
 */
public class OrderContactRequest {

    @o8.a_2
    @o8.c_2("adminName")
    private String adminName;

    /**
     * Two phone numbers are held separately: adminPhoneNumber and shabUserPhoneNumber. Setters do
     * not cross-fill them.
     */
    @o8.a_2
    @o8.c_2("adminPhoneNumber")
    private String adminPhoneNumber;

    @o8.a_2
    @o8.c_2("orderId")
    private String orderId;

    @o8.a_2
    @o8.c_2("restId")
    private String restId;

    @o8.a_2
    @o8.c_2("shabUserPhoneNumber")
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
