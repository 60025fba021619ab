/*
 * Extends LimitSettings, so Gson fills that superclass's fields from the same JSON object. It adds
 * a file path and the "itemData" array, mapped into itemList, which stays null when the key is
 * missing.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemFileResponse extends LimitSettings {
    @Expose
    @SerializedName("filePath")
    private String filePath;
    @Expose
    @SerializedName("itemData")
    private List<MenuItemModel> itemList = null;

    public String getFilePath() {
        return filePath;
    }

    public List<MenuItemModel> getItemList() {
        return itemList;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setItemList(List<MenuItemModel> itemList) {
        this.itemList = itemList;
    }
}
