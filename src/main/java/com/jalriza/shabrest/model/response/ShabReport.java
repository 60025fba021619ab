package com.jalriza.shabrest.model.response;

/**
 * Every field except viewType carries the annotation pair.
 */
public class ShabReport {
    @o8.a_2
    @o8.c_2("_id")
    private String id;
    @o8.a_2
    @o8.c_2("restId")
    private String restId;
    @o8.a_2
    @o8.c_2("shabId")
    private String shabId;
    @o8.a_2
    @o8.c_2("shabName")
    private String shabName;
    @o8.a_2
    @o8.c_2("adminName")
    private String adminName;
    @o8.a_2
    @o8.c_2("type")
    private String type;
    @o8.a_2
    @o8.c_2("dateTime")
    private String dateTime;
    /**
     * Score and zone are primitive ints, so they read 0 until set and cannot signal a missing
     * value.
     */
    @o8.a_2
    @o8.c_2("shabScore")
    private int shabScore;
    @o8.a_2
    @o8.c_2("shabZone")
    private int shabZone;
    /**
     * Unlike the other fields this one has no annotation. Within this class only setViewType
     * assigns it, and it starts at 0.
     */
    private int viewType;

    public String getAdminName() {
        return adminName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getId() {
        return id;
    }

    public String getRestId() {
        return restId;
    }

    public String getShabId() {
        return shabId;
    }

    public String getShabName() {
        return shabName;
    }

    public int getShabScore() {
        return shabScore;
    }

    public int getShabZone() {
        return shabZone;
    }

    public String getType() {
        return type;
    }

    public int getViewType() {
        return viewType;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabName(String shabName) {
        this.shabName = shabName;
    }

    public void setShabScore(int shabScore) {
        this.shabScore = shabScore;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
