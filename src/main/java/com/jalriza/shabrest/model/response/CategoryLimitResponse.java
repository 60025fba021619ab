/*
 * Carries a category list and the largest number of categories allowed, on top of whatever
 * LimitSettings adds, as read by Gson.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryLimitResponse extends LimitSettings {

    @Expose
    @SerializedName("maxAllowedCategory")
    private int maxAllowedCategory;

    /**
     * Null when "categoryList" is absent, while maxAllowedCategory then reads 0; callers should
     * not treat null as an empty list.
     */
    @Expose
    @SerializedName("categoryList")
    private List<Category> categoryList = null;

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public int getMaxAllowedCategory() {
        return maxAllowedCategory;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public void setMaxAllowedCategory(int maxAllowedCategory) {
        this.maxAllowedCategory = maxAllowedCategory;
    }
}
