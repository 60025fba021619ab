/*
 * Holds two integer limits read from JSON, and serves as a base class so that other responses,
 * such as NotificationListResponse, carry these limits alongside their own fields.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"all"})
public class LimitSettings {
    // The JSON key is the singular "maxAllowedItem"; when the key is missing the value stays at 0.
    @Expose
    @SerializedName("maxAllowedItem")
    private int maxAllowedItems;

    @Expose
    @SerializedName("maxPhotos")
    private int maxPhotos;


    public int getMaxAllowedItems() {
        return maxAllowedItems;
    }

    public int getMaxPhotos() {
        return maxPhotos;
    }

    public void setMaxAllowedItems(int maxAllowedItems) {
        this.maxAllowedItems = maxAllowedItems;
    }

    public void setMaxPhotos(int maxPhotos) {
        this.maxPhotos = maxPhotos;
    }
}
