/*
 * Splits table ids into a verified list and a not-verified list, each mapped by Gson and null
 * until set.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TableVerificationRequest {

    @Expose
    @SerializedName("verifiedTables")
    private List<String> verifiedTables = null;

    /**
     * Nothing here keeps an id out of both lists, so a caller can put the same id in both.
     */
    @Expose
    @SerializedName("notVerifiedTables")
    private List<String> notVerifiedTables = null;

    public List<String> getNotVerifiedTables() {
        return notVerifiedTables;
    }

    public List<String> getVerifiedTables() {
        return verifiedTables;
    }

    public void setNotVerifiedTables(List<String> notVerifiedTables) {
        this.notVerifiedTables = notVerifiedTables;
    }

    public void setVerifiedTables(List<String> verifiedTables) {
        this.verifiedTables = verifiedTables;
    }
}
