package com.jalriza.shabrest.model.request;

/**
 * Field names differ from their annotation strings: categoryId goes with "_id" and subCategoryName
 * with "name". Renaming a field leaves its string unchanged.
 */
public class CategoryRequest {
    @o8.a_2
    @o8.c_2("_id")
    private String categoryId;

    @o8.a_2
    @o8.c_2("name")
    private String subCategoryName;

    @o8.a_2
    @o8.c_2("zone")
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
