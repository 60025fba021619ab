package com.jalriza.shabrest.model.request;

/**
 * Every field is optional. Strings stay null and the boolean stays false unless set.
 */
public class ItemFileRequest {

    @o8.a_2
    @o8.c_2("categoryId")
    private String categoryId;

    /**
     * The file is carried as a String, not as bytes or a path object.
     */
    @o8.a_2
    @o8.c_2("file")
    private String file;

    @o8.a_2
    @o8.c_2("itemId")
    private String itemId;

    /**
     * Defaults to false, so a request built without calling the setter carries false.
     */
    @o8.a_2
    @o8.c_2("notSavedInElasticSearch")
    private boolean notSavedInElasticSearch;

    /**
     * Kept separate from file, so one request can hold both the new and the previous value.
     */
    @o8.a_2
    @o8.c_2("oldFilePath")
    private String oldFilePath;

    @o8.a_2
    @o8.c_2("photoId")
    private String photoId;

    @o8.a_2
    @o8.c_2("type")
    private String type;

    public String getCategoryId() {
        return categoryId;
    }

    public String getFile() {
        return file;
    }

    public String getItemId() {
        return itemId;
    }

    public String getOldFilePath() {
        return oldFilePath;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getType() {
        return type;
    }

    public boolean isNotSavedInElasticSearch() {
        return notSavedInElasticSearch;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setNotSavedInElasticSearch(boolean notSavedInElasticSearch) {
        this.notSavedInElasticSearch = notSavedInElasticSearch;
    }

    public void setOldFilePath(String oldFilePath) {
        this.oldFilePath = oldFilePath;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
