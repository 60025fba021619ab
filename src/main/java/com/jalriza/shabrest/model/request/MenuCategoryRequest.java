package com.jalriza.shabrest.model.request;

import com.jalriza.shabrest.model.response.MenuItem2;

import java.util.List;

public class MenuCategoryRequest {

    @o8.a_2
    @o8.c_2("categoryId")
    private String categoryId;

    /**
     * The annotation keeps "isCategoryActive", while the setter is setCategoryActive. The boolean
     * defaults to false.
     */
    @o8.a_2
    @o8.c_2("isCategoryActive")
    private boolean isCategoryActive;

    @o8.a_2
    @o8.c_2("menuId")
    private String menuId;

    /**
     * Defaults to false when never set.
     */
    @o8.a_2
    @o8.c_2("notSavedInElasticSearch")
    private boolean notSavedInElasticSearch;

    /**
     * existingItems and newItems carry full MenuItem2 objects, while removeItems carries only
     * String ids. All three start as null rather than empty.
     */
    @o8.a_2
    @o8.c_2("existingItems")
    private List<MenuItem2> existingItems = null;

    @o8.a_2
    @o8.c_2("newItems")
    private List<MenuItem2> newItems = null;

    @o8.a_2
    @o8.c_2("removeItems")
    private List<String> removeItems = null;

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this request.
     */
    public List<MenuItem2> getExistingItems() {
        return existingItems;
    }

    public String getMenuId() {
        return menuId;
    }

    public List<MenuItem2> getNewItems() {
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
        isCategoryActive = categoryActive;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setExistingItems(List<MenuItem2> existingItems) {
        this.existingItems = existingItems;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setNewItems(List<MenuItem2> newItems) {
        this.newItems = newItems;
    }

    public void setNotSavedInElasticSearch(boolean notSavedInElasticSearch) {
        this.notSavedInElasticSearch = notSavedInElasticSearch;
    }

    public void setRemoveItems(List<String> removeItems) {
        this.removeItems = removeItems;
    }
}
