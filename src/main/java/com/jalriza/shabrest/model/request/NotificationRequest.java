package com.jalriza.shabrest.model.request;

/**
 * Notification record with an id, a restFlag and a nested ShabDetailsRequest. Its annotation
 * string "notiData" differs from the field name.
 */
public class NotificationRequest {
    @o8.a_2
    @o8.c_2("_id")
    private String id;

    @o8.a_2
    @o8.c_2("notiData")
    private ShabDetailsRequest notificationModel;


    @o8.a_2
    @o8.c_2("restFlag")
    private String restFlag;

    public String getRestFlag() {
        return restFlag;
    }

    public void setRestFlag(String restFlag) {
        this.restFlag = restFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ShabDetailsRequest getNotificationModel() {
        return notificationModel;
    }

    public void setNotificationModel(ShabDetailsRequest notificationModel) {
        this.notificationModel = notificationModel;
    }
}
