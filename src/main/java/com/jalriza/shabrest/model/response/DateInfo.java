/*
 * Carries the single todayDate value of a JSON response as an unparsed string, bound by Gson
 * through its annotated key.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateInfo {
    @Expose
    @SerializedName("todayDate")
    private String todayDate;

    public String getTodayDate() {
        return todayDate;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }

}
