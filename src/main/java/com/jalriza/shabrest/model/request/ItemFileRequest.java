/*
 * Describes a file attached to an item: the category and item ids, the file itself, an old file
 * path, a photo id, a type and a boolean flag. Every value is stored as given, and each field is
 * read or written through its own accessor, with nothing computed from the others.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemFileRequest {

    @Expose
    @SerializedName("categoryId")
    private String categoryId;

    /**
     * The file travels as a String; this class never decodes, checks or loads it.
     */
    @Expose
    @SerializedName("file")
    private String file;

    @Expose
    @SerializedName("itemId")
    private String itemId;

    /**
     * Primitive boolean, so an absent JSON key leaves it false.
     */
    @Expose
    @SerializedName("notSavedInElasticSearch")
    private boolean notSavedInElasticSearch;

    /**
     * Stored separately from file, so a request can carry the new and the old path together;
     * nothing here compares them.
     */
    @Expose
    @SerializedName("oldFilePath")
    private String oldFilePath;

    @Expose
    @SerializedName("photoId")
    private String photoId;

    @Expose
    @SerializedName("type")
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

    /**
     * The getter uses the "is" prefix of the boolean convention, so it has no
     * getNotSavedInElasticSearch form.
     */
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
