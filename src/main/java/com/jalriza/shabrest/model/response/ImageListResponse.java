/*
 * Wraps one page of images from a Gson-mapped response, together with the nextPage value sent with
 * it.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageListResponse {

    /**
     * Declared as ArrayList, so Gson builds an ArrayList here; it stays null when the images key
     * is absent.
     */
    @Expose
    @SerializedName("images")
    private ArrayList<ImageItem> imageList = null;
    @Expose
    @SerializedName("nextPage")
    private int nextPage;

    public ArrayList<ImageItem> getImageList() {
        return imageList;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setImageList(ArrayList<ImageItem> imageList) {
        this.imageList = imageList;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }
}
