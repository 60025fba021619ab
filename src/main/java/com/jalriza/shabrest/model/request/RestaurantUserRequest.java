/*
 * Names a restaurant, a user and a type string for a JSON body under the keys restId, type and
 * userId, with plain accessors. The type is free text: nothing here limits it to a fixed set of
 * values.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestaurantUserRequest {

    @SerializedName("restId")
    @Expose
    private String restId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("userId")
    @Expose
    private String userId;

    public String getRestId() {
        return restId;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
