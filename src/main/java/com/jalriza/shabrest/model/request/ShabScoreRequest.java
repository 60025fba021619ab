/*
 * Sends a score for one shab: shabScore and shabZone are primitive ints, so both default to 0 and
 * are written as JSON numbers, while shabId is a String.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShabScoreRequest {
    @Expose
    @SerializedName("shabScore")
    private int shabScore;

    @Expose
    @SerializedName("shabZone")
    private int shabZone;

    /**
     * shabId stays null if its setter is never called.
     */
    @Expose
    @SerializedName("shabId")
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
