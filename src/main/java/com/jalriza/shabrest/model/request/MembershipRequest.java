/*
 * Wraps one integer membership level for a JSON body under the key membershipLevel; because it is
 * a primitive, an unset level is sent as 0 rather than omitted.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MembershipRequest {

    @SerializedName("membershipLevel")
    @Expose
    private int membershipLevel;

    public int getMembershipLevel() {
        return membershipLevel;
    }

    public void setMembershipLevel(int membershipLevel) {
        this.membershipLevel = membershipLevel;
    }
}
