/*
 * Carries one image entry from a Gson-mapped list response, pairing the photo value with its
 * keyword.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageItem {

    @Expose
    @SerializedName("photo")
    private String image;
    @Expose
    @SerializedName("keyword")
    private String keyWord;
    private int viewType;

    public String getImage() {
        return image;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public int getViewType() {
        return viewType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
