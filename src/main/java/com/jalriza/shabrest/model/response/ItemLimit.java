package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ItemLimit implements Parcelable {

    /**
     * Reads the int limit first, then the item list, matching writeToParcel. MenuItem2.CREATOR
     * rebuilds each element, so MenuItem2 must stay Parcelable. A null list written by
     * writeTypedList comes back null.
     */
    protected ItemLimit(Parcel in) {
        maxAllowedItems = in.readInt();
        itemList = in.createTypedArrayList(MenuItem2.CREATOR);
    }

    public static final Creator<ItemLimit> CREATOR = new Creator<ItemLimit>() {
        @Override
        public ItemLimit createFromParcel(Parcel in) {
            return new ItemLimit(in);
        }

        @Override
        public ItemLimit[] newArray(int size) {
            return new ItemLimit[size];
        }
    };

    public ItemLimit() {
    }

    /**
     * The field is maxAllowedItems, but its key is the singular "maxAllowedItem".
     */
    @o8.a_2
    @o8.c_2("maxAllowedItem")
    private int maxAllowedItems;
    @o8.a_2
    @o8.c_2("itemList")
    private List<MenuItem2> itemList = null;

    public List<MenuItem2> getItemList() {
        return itemList;
    }

    public int getMaxAllowedItems() {
        return maxAllowedItems;
    }

    public void setItemList(List<MenuItem2> itemList) {
        this.itemList = itemList;
    }

    public void setMaxAllowedItems(int maxAllowedItems) {
        this.maxAllowedItems = maxAllowedItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxAllowedItems);
        dest.writeTypedList(itemList);
    }
}
