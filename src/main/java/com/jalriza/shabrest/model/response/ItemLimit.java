/*
 * Bundles an item cap with a list of menu items, filled by Gson from JSON and passed between
 * Android components as a Parcelable. The int and the list go into the Parcel in a fixed order,
 * and the Parcel constructor reads them back the same way.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ItemLimit implements Parcelable {

    /**
     * Reads the int limit first, then the item list, matching writeToParcel. MenuItemModel.CREATOR
     * rebuilds each element, so MenuItemModel must stay Parcelable. A null list written by
     * writeTypedList comes back null.
     */
    protected ItemLimit(Parcel in) {
        maxAllowedItems = in.readInt();
        itemList = in.createTypedArrayList(MenuItemModel.CREATOR);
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
     * Mapped from the singular JSON key "maxAllowedItem"; Gson leaves it 0 when the key is absent.
     */
    @Expose
    @SerializedName("maxAllowedItem")
    private int maxAllowedItems;
    @Expose
    @SerializedName("itemList")
    private List<MenuItemModel> itemList = null;

    public List<MenuItemModel> getItemList() {
        return itemList;
    }

    public int getMaxAllowedItems() {
        return maxAllowedItems;
    }

    public void setItemList(List<MenuItemModel> itemList) {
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
        // writeTypedList calls writeToParcel on each MenuItemModel, so nested items are flattened
        // into this same Parcel after the int.
        dest.writeTypedList(itemList);
    }
}
