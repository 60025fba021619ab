/*
 * Carries a category type, an id and an integer position as a Gson-mapped object; every accessor
 * only reads or writes one field.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryRequest2 {

    @Expose
    @SerializedName("categoryType")
    private String categoryType;

    /**
     * Bound to the JSON key "_id" rather than "id".
     */
    @Expose
    @SerializedName("_id")
    private String id;

    /**
     * A primitive int, so when the JSON has no "position" key the value stays 0 instead of null.
     */
    @Expose
    @SerializedName("position")
    private int position;

    public String getCategoryType() {
        return categoryType;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
