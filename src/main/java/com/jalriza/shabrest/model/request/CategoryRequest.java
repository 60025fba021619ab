/*
 * Carries a category as a Gson body. The Java names differ from the keys, so categoryId is sent as
 * "_id" and subCategoryName as "name", and renaming a field leaves the JSON unchanged.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryRequest {
    @Expose
    @SerializedName("_id")
    private String categoryId;

    @Expose
    @SerializedName("name")
    private String subCategoryName;

    /**
     * zone is a plain String passed through without checks.
     */
    @Expose
    @SerializedName("zone")
    private String zone;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
