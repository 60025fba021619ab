package com.jalriza.shabrest.model.request;

public class DateRestRequest {
    /**
     * currentDate is plain text. This class imposes no format, so the caller chooses it.
     */
    @o8.a_2
    @o8.c_2("currentDate")
    private String currentDate;

    @o8.a_2
    @o8.c_2("restId")
    private String restId;

    @o8.a_2
    @o8.c_2("type")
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
