package com.jalriza.shabrest.model.request;

/**
 * Score and zone are ints here. OrderStatusRequest and CollectionOrderRequest hold shabZone as a
 * String, so callers convert between the two forms.
 */
public class ShabScoreRequest {
    @o8.a_2
    @o8.c_2("shabScore")
    private int shabScore;

    @o8.a_2
    @o8.c_2("shabZone")
    private int shabZone;

    @o8.a_2
    @o8.c_2("shabId")
    private String shabId;

    public String getShabId() {
        return shabId;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public int getShabScore() {
        return shabScore;
    }

    public void setShabScore(int shabScore) {
        this.shabScore = shabScore;
    }

    public int getShabZone() {
        return shabZone;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }
}
