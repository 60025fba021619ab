/*
 * Carries an admin cap together with lists of supervisor and waiter Admin records. The cap is read
 * from the same "maxAllowedAdmin" key that AdminLimit uses but is stored as maxAdmins, and the
 * lists come from the "supervisor" and "waiter" keys. Each list stays null when its key is absent,
 * so callers must null-check before iterating.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.jalriza.shabrest.database.entity.Admin;

import java.util.List;

public class StaffLimits {
    @Expose
    @SerializedName("maxAllowedAdmin")
    private int maxAdmins;
    @Expose
    @SerializedName("supervisor")
    private List<Admin> supervisorList = null;
    @Expose
    @SerializedName("waiter")
    private List<Admin> waiterList = null;

    public int getMaxAdmins() {
        return maxAdmins;
    }

    public List<Admin> getSupervisorList() {
        return supervisorList;
    }

    public List<Admin> getWaiterList() {
        return waiterList;
    }

    public void setMaxAdmins(int maxAdmins) {
        this.maxAdmins = maxAdmins;
    }

    public void setSupervisorList(List<Admin> supervisorList) {
        this.supervisorList = supervisorList;
    }

    public void setWaiterList(List<Admin> waiterList) {
        this.waiterList = waiterList;
    }
}
