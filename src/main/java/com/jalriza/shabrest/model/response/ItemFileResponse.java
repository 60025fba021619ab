package com.jalriza.shabrest.model.response;

import java.util.List;

/**
 * The list is read from the "itemData" key rather than "itemList", and it stays null rather than
 * empty until set.
 */
public class ItemFileResponse extends LimitSettings {
    @o8.a_2
    @o8.c_2("filePath")
    private String filePath;
    @o8.a_2
    @o8.c_2("itemData")
    private List<MenuItem2> itemList = null;

    public String getFilePath() {
        return filePath;
    }

    public List<MenuItem2> getItemList() {
        return itemList;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setItemList(List<MenuItem2> itemList) {
        this.itemList = itemList;
    }
}
