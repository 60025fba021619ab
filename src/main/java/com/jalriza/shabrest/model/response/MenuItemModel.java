/*
 * Represents one menu entry that Gson fills from JSON and that can be written to an Android
 * Parcel. Data enters three ways: Gson sets the annotated fields, the copy constructor duplicates
 * another instance through its getters and setters, and writeToParcel with the Parcel constructor
 * round-trips the data in one fixed field order. getViewType derives its answer from type when
 * type is set and only otherwise falls back to the stored viewType. The class extends
 * ImageUploadState and copies its isImageUploading flag when copying, but the parcel carries
 * neither that flag nor viewType.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuItemModel extends ImageUploadState implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("categoryId")
    private String categoryId;
    @Expose
    @SerializedName("linkedCategoryId")
    private String linkedCategoryId;
    private boolean isLinkedCategoryJustAdded;
    @Expose
    @SerializedName("vegIcon")
    private String vegIcon;
    @Expose
    @SerializedName("pepperIcon")
    private String pepperIcon;
    @Expose
    @SerializedName("menuId")
    private String menuId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("details")
    private String details;
    /**
     * price and oldPrice are floats both in JSON and in the parcel; a missing key leaves either at
     * 0.
     */
    @Expose
    @SerializedName("price")
    private float price;
    @Expose
    @SerializedName("oldPrice")
    private float oldPrice;
    @Expose
    @SerializedName("subCategory")
    private String subCategory;
    @Expose
    @SerializedName("icon")
    private String icon;
    /**
     * Stored as received; the class does not sort or renumber items by it.
     */
    @Expose
    @SerializedName("position")
    private int position;
    @Expose
    @SerializedName("isActive")
    private boolean isActive;
    @Expose
    @SerializedName("isMultiple")
    private boolean isMultiple;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("photo")
    private String photo;
    /**
     * Marked transient, so Gson with its default modifier rules skips it, and the parcel omits it;
     * it only matters when type is empty (see getViewType).
     */
    private transient int viewType;
    @Expose
    @SerializedName("customizations")
    private MenuCategory customizations;
    @Expose
    @SerializedName("workingScore")
    private int workingScore;
    @Expose
    @SerializedName("workingDay")
    private String workingDay;
    /**
     * Written with writeTypedList and rebuilt with PhotoModel.CREATOR; a null list is written as
     * null and read back as null.
     */
    @Expose
    @SerializedName("morePhotos")
    private List<PhotoModel> morePhoto;

    /**
     * No-arg constructor that lets Gson and callers create an empty item before setting fields;
     * every field starts at null, 0 or false.
     */
    public MenuItemModel() {

    }

    /**
     * Copies every field from item through its getters, so viewType takes the derived value: if
     * item has type "combo", the copy gets viewType 2 even when item's stored viewType was 0.
     * customizations and morePhoto are assigned by reference, so the copy shares them with item,
     * and a change to that list or object shows in both. A null item leaves every field at its
     * default instead of throwing.
     */
    public MenuItemModel(MenuItemModel item) {
        if (item != null) {
            setId(item.getId());
            setCategoryId(item.getCategoryId());
            setLinkedCategoryId(item.getLinkedCategoryId());
            setLinkedCategoryJustAdded(item.isLinkedCategoryJustAdded());
            setVegIcon(item.getVegIcon());
            setPepperIcon(item.getPepperIcon());
            setMenuId(item.getMenuId());
            setName(item.getName());
            setDetails(item.getDetails());
            setPrice(item.getPrice());
            setOldPrice(item.getOldPrice());
            setSubCategory(item.getSubCategory());
            setIcon(item.getIcon());
            setPosition(item.getPosition());
            setActive(item.isActive());
            setMultiple(item.isMultiple());
            setType(item.getType());
            setPhoto(item.getPhoto());
            setCustomizations(item.getCustomizations());
            setViewType(item.getViewType());
            // Assigned straight to the field inherited from ImageUploadState rather than through a
            // setter.
            isImageUploading = item.isImageUploading();
            setWorkingScore(item.getWorkingScore());
            setWorkingDay(item.getWorkingDay());
            setMorePhoto(item.getMorePhoto());
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so reordering, adding or removing a line on one side without the other shifts every later
     * read and corrupts the item. viewType and isImageUploading are not read, so they come back as
     * their defaults.
     */
    protected MenuItemModel(Parcel in) {
        id = in.readString();
        categoryId = in.readString();
        linkedCategoryId = in.readString();
        vegIcon = in.readString();
        pepperIcon = in.readString();
        menuId = in.readString();
        name = in.readString();
        details = in.readString();
        price = in.readFloat();
        oldPrice = in.readFloat();
        subCategory = in.readString();
        icon = in.readString();
        position = in.readInt();
        // Booleans travel as single bytes, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isActive = in.readByte() != 0;
        isMultiple = in.readByte() != 0;
        type = in.readString();
        photo = in.readString();
        customizations = in.readParcelable(MenuCategory.class.getClassLoader());
        isLinkedCategoryJustAdded = in.readByte() != 0;
        workingScore = in.readInt();
        workingDay = in.readString();
        morePhoto = in.createTypedArrayList(PhotoModel.CREATOR);
    }

    /**
     * Android uses CREATOR to rebuild single items and arrays of items from a Parcel; the array it
     * makes starts filled with nulls.
     */
    public static final Creator<MenuItemModel> CREATOR = new Creator<MenuItemModel>() {
        @Override
        public MenuItemModel createFromParcel(Parcel in) {
            return new MenuItemModel(in);
        }

        @Override
        public MenuItemModel[] newArray(int size) {
            return new MenuItemModel[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public MenuCategory getCustomizations() {
        return customizations;
    }

    public String getDetails() {
        return details;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getLinkedCategoryId() {
        return linkedCategoryId;
    }

    public String getMenuId() {
        return menuId;
    }

    public List<PhotoModel> getMorePhoto() {
        return morePhoto;
    }

    public String getName() {
        return name;
    }

    public float getOldPrice() {
        return oldPrice;
    }

    public String getPepperIcon() {
        return pepperIcon;
    }

    public String getPhoto() {
        return photo;
    }

    public int getPosition() {
        return position;
    }

    public float getPrice() {
        return price;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getType() {
        return type;
    }

    public String getVegIcon() {
        return vegIcon;
    }

    // A set type decides the view type: "item" is 0, anything else 2; without a type the stored value is used.
    public int getViewType() {
        // TextUtils.isEmpty treats null and "" alike, and equals is case-sensitive, so "Item"
        // yields 2, while null or "" yields the stored viewType.
        String type = getType();
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("item")) {
                return 0;
            } else {
                return 2;
            }
        }
        return viewType;
    }

    public String getWorkingDay() {
        return workingDay;
    }

    public int getWorkingScore() {
        return workingScore;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isLinkedCategoryJustAdded() {
        return isLinkedCategoryJustAdded;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCustomizations(MenuCategory customizations) {
        this.customizations = customizations;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkedCategoryId(String linkedCategoryId) {
        this.linkedCategoryId = linkedCategoryId;
    }

    public void setLinkedCategoryJustAdded(boolean linkedCategoryJustAdded) {
        isLinkedCategoryJustAdded = linkedCategoryJustAdded;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMorePhoto(List<PhotoModel> morePhoto) {
        this.morePhoto = morePhoto;
    }

    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldPrice(float oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setPepperIcon(String pepperIcon) {
        this.pepperIcon = pepperIcon;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVegIcon(String vegIcon) {
        this.vegIcon = vegIcon;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWorkingDay(String workingDay) {
        this.workingDay = workingDay;
    }

    public void setWorkingScore(int workingScore) {
        this.workingScore = workingScore;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format and must match the Parcel constructor exactly, including
        // isLinkedCategoryJustAdded after customizations and morePhoto last.
        dest.writeString(id);
        dest.writeString(categoryId);
        dest.writeString(linkedCategoryId);
        dest.writeString(vegIcon);
        dest.writeString(pepperIcon);
        dest.writeString(menuId);
        dest.writeString(name);
        dest.writeString(details);
        dest.writeFloat(price);
        dest.writeFloat(oldPrice);
        dest.writeString(subCategory);
        dest.writeString(icon);
        dest.writeInt(position);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (isMultiple ? 1 : 0));
        dest.writeString(type);
        dest.writeString(photo);
        // flags is passed through to the nested MenuCategory so that it writes itself under the
        // same context.
        dest.writeParcelable(customizations, flags);
        dest.writeByte((byte) (isLinkedCategoryJustAdded ? 1 : 0));
        dest.writeInt(workingScore);
        dest.writeString(workingDay);
        dest.writeTypedList(morePhoto);
    }
}
