/*
 * Wraps a JSON response whose "customizations" array Gson reads into the categoryModels list of
 * MenuCategory objects, exposed through a plain getter and setter.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"all"})
public class CategoryList {
    @Expose
    @SerializedName("customizations")
    private List<MenuCategory> categoryModels = null;

    public List<MenuCategory> getCategoryModels() {
        return categoryModels;
    }

    public void setCategoryModels(List<MenuCategory> categoryModels) {
        this.categoryModels = categoryModels;
    }
}
