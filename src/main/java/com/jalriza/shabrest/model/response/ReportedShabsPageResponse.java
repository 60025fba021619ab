/*
 * One page of ShabReport entries from JSON plus the nextPage number, with LimitSettings fields
 * filled from the same object. nextPage is 0 and reportedShabs is null when their keys are absent.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportedShabsPageResponse extends LimitSettings {
    @Expose
    @SerializedName("nextPage")
    private int nextPage;
    @Expose
    @SerializedName("reportedShabs")
    private List<ShabReport> reportedShabs = null;

    public int getNextPage() {
        return nextPage;
    }

    public List<ShabReport> getReportedShabs() {
        return reportedShabs;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setReportedShabs(List<ShabReport> reportedShabs) {
        this.reportedShabs = reportedShabs;
    }
}
