/*
 * Models a menu category that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. The Parcel constructor reads fields back in exactly the order
 * writeToParcel writes them: five strings, the child count, the active flag as one byte, then the
 * sub-category list rebuilt through SubCategory.CREATOR. Reordering either side without the other
 * shifts every later value.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category extends ImageUploadState implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("menuId")
    private String menuId;

    @Expose
    @SerializedName("photo")
    private String photo;

    @Expose
    @SerializedName("libraryType")
    private String libraryType;

    @Expose
    @SerializedName("childrenCounts")
    private int childrenCounts;

    @Expose
    @SerializedName("isActive")
    private boolean isActive;

    @Expose
    @SerializedName("subCategories")
    private ArrayList<SubCategory> subCategories;

    /**
     * categoryType and the two score bounds are mapped from JSON but are not part of the parcel,
     * so a Category rebuilt from a Parcel has them as null, 0 and 0.
     */
    @Expose
    @SerializedName("categoryType")
    private String categoryType;

    @Expose
    @SerializedName("categoryMinScore")
    private int categoryMinScore;

    @Expose
    @SerializedName("categoryMaxScore")
    private int categoryMaxScore;

    public Category() {
    }

    /**
     * Must mirror writeToParcel field for field; reading the wrong kind at a position (a string
     * where an int was written) misaligns the rest of the stream.
     */
    protected Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        menuId = in.readString();
        photo = in.readString();
        libraryType = in.readString();
        childrenCounts = in.readInt();
        // A boolean travels as one byte: any nonzero value reads back as true, matching the 1 or 0
        // written out.
        isActive = in.readByte() != 0;
        // When writeTypedList was given a null list it writes a marker that makes this call return
        // null, so a null subCategories comes back null rather than empty.
        subCategories = in.createTypedArrayList(SubCategory.CREATOR);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int getCategoryMaxScore() {
        return categoryMaxScore;
    }

    public int getCategoryMinScore() {
        return categoryMinScore;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public int getChildrenCounts() {
        return childrenCounts;
    }

    public String getId() {
        return id;
    }

    public String getLibraryType() {
        return libraryType;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller show in this object.
     */
    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCategoryMaxScore(int categoryMaxScore) {
        this.categoryMaxScore = categoryMaxScore;
    }

    public void setCategoryMinScore(int categoryMinScore) {
        this.categoryMinScore = categoryMinScore;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setChildrenCounts(int childrenCounts) {
        this.childrenCounts = childrenCounts;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLibraryType(String libraryType) {
        this.libraryType = libraryType;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(menuId);
        dest.writeString(photo);
        dest.writeString(libraryType);
        dest.writeInt(childrenCounts);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeTypedList(subCategories);
    }
}
