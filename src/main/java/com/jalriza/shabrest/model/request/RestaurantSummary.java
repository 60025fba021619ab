package com.jalriza.shabrest.model.request;

public class RestaurantSummary {

    @o8.a_2
    @o8.c_2("message")
    private String message;

    @o8.a_2
    @o8.c_2("restId")
    private String restId;

    /**
     * Annotation strings "logo" and "name" differ from the field names restLogo and restName.
     * Renaming the fields does not change them.
     */
    @o8.a_2
    @o8.c_2("logo")
    private String restLogo;

    @o8.a_2
    @o8.c_2("name")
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
