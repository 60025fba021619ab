/*
 * Maps a single storeScore integer from a Gson response; a missing key leaves it at 0.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreScoreResponse {

    @Expose
    @SerializedName("storeScore")
    private int storeScore;

    public int getStoreScore() {
        return storeScore;
    }

    public void setStoreScore(int storeScore) {
        this.storeScore = storeScore;
    }
}
