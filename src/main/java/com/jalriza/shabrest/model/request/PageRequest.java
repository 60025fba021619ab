package com.jalriza.shabrest.model.request;

/**
 * Paging request. The page number is held as a String, so callers format it before setting it.
 */
public class PageRequest {
    @o8.a_2
    @o8.c_2("page")
    private String page;

    @o8.a_2
    @o8.c_2("type")
    private String type;

    @o8.a_2
    @o8.c_2("restId")
    private String restId;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRestId() {
        return restId;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }
}
