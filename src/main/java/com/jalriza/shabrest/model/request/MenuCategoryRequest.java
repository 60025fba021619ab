/*
 * Bundles a category update for a menu: category and menu ids, two boolean flags, and three item
 * lists for existing, new and removed entries. The lists are stored and returned as the very
 * objects passed in, so a caller sees and shares whatever list it hands over. No method checks
 * that an id appears in only one list.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.jalriza.shabrest.model.response.MenuItemModel;

import java.util.List;

public class MenuCategoryRequest {

    @Expose
    @SerializedName("categoryId")
    private String categoryId;

    /**
     * The JSON key keeps the "is" prefix, while the accessors are isCategoryActive and
     * setCategoryActive.
     */
    @Expose
    @SerializedName("isCategoryActive")
    private boolean isCategoryActive;

    @Expose
    @SerializedName("menuId")
    private String menuId;

    /**
     * Primitive boolean, false when the JSON omits it.
     */
    @Expose
    @SerializedName("notSavedInElasticSearch")
    private boolean notSavedInElasticSearch;

    /**
     * existingItems and newItems carry full MenuItemModel objects, while removeItems carries only
     * String ids. All three start as null rather than empty.
     */
    @Expose
    @SerializedName("existingItems")
    private List<MenuItemModel> existingItems = null;

    @Expose
    @SerializedName("newItems")
    private List<MenuItemModel> newItems = null;

    @Expose
    @SerializedName("removeItems")
    private List<String> removeItems = null;

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the stored list itself, or null if it was never set or deserialized; changes to the
     * returned list change this request.
     */
    public List<MenuItemModel> getExistingItems() {
        return existingItems;
    }

    public String getMenuId() {
        return menuId;
    }

    public List<MenuItemModel> getNewItems() {
        return newItems;
    }

    public List<String> getRemoveItems() {
        return removeItems;
    }

    public boolean isCategoryActive() {
        return isCategoryActive;
    }

    public boolean isNotSavedInElasticSearch() {
        return notSavedInElasticSearch;
    }

    public void setCategoryActive(boolean categoryActive) {
        // No "this." is needed because the parameter name, categoryActive, differs from the field
        // name.
        isCategoryActive = categoryActive;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setExistingItems(List<MenuItemModel> existingItems) {
        this.existingItems = existingItems;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setNewItems(List<MenuItemModel> newItems) {
        this.newItems = newItems;
    }

    public void setNotSavedInElasticSearch(boolean notSavedInElasticSearch) {
        this.notSavedInElasticSearch = notSavedInElasticSearch;
    }

    /**
     * Takes plain String ids, unlike the setters for the other two lists, which take MenuItemModel
     * objects.
     */
    public void setRemoveItems(List<String> removeItems) {
        this.removeItems = removeItems;
    }
}
