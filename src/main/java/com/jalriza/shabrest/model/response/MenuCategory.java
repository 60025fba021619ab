/*
 * Models a menu category that Gson reads from JSON and that is passed between Android components
 * as a Parcelable. It holds two names, an id and a list of SelectableItem entries. Parceling
 * writes and reads the four JSON fields in one shared order, while the selection flag stays local
 * to the instance. Equality and hashing rest on the id alone, so hash-based collections treat two
 * categories with the same id as one.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuCategory implements Parcelable {

    @Expose
    @SerializedName("categoryShabName")
    private String categoryShabName;
    @Expose
    @SerializedName("categorySellerName")
    private String name;
    @Expose
    @SerializedName("_id")
    private String _id;

    /**
     * Being transient, this flag is skipped by Gson and is not written to the parcel either, so a
     * copy rebuilt from JSON or from a Parcel starts as false.
     */
    private transient boolean isSelected;
    @Expose
    @SerializedName("items")
    private List<SelectableItem> itemModels = null;

    public MenuCategory() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
     * the other would shift every later value into the wrong field.
     */
    protected MenuCategory(Parcel in) {
        categoryShabName = in.readString();
        name = in.readString();
        _id = in.readString();
        itemModels = in.createTypedArrayList(SelectableItem.CREATOR);
    }

    public static final Creator<MenuCategory> CREATOR = new Creator<MenuCategory>() {
        @Override
        public MenuCategory createFromParcel(Parcel in) {
            return new MenuCategory(in);
        }

        @Override
        public MenuCategory[] newArray(int size) {
            return new MenuCategory[size];
        }
    };

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCategoryShabName() {
        return categoryShabName;
    }

    public void setCategoryShabName(String categoryShabName) {
        this.categoryShabName = categoryShabName;
    }

    public List<SelectableItem> getItemModels() {
        return itemModels;
    }

    public void setItemModels(List<SelectableItem> itemModels) {
        this.itemModels = itemModels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryShabName);
        dest.writeString(name);
        dest.writeString(_id);
        dest.writeTypedList(itemModels);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        if(!(obj instanceof MenuCategory)) {
            return false;
        }

        MenuCategory mObj = (MenuCategory) obj;
        // Two categories without ids never compare equal unless they are the same instance, and
        // the first check has already handled that case.
        if(mObj.get_id() == null || this._id == null) {
            return false;
        }

        return mObj.get_id().equals(this.get_id());
    }

    @Override
    public int hashCode() {
        // Uses only _id, which keeps it consistent with equals; a category with a null id hashes
        // to 16709.
        return 16709 + (_id == null ? 0 : _id.hashCode());
    }
}
