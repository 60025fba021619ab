/*
 * Holds the menus sent to the app and the maximum number of menus allowed, mapped by Gson and
 * parcelable as a whole. The list is parcelled through each Menu2's own writeToParcel and rebuilt
 * with Menu2.CREATOR, so both classes must keep their orders in step.
 */
package com.jalriza.shabrest.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuListResponse implements Parcelable {

    @Expose
    @SerializedName("maxAllowedMenu")
    private int maxAllowedMenu;

    /**
     * Null when "menuList" is missing from the JSON.
     */
    @Expose
    @SerializedName("menuList")
    private List<Menu2> menuList = null;

    public MenuListResponse() {

    }

    protected MenuListResponse(Parcel in) {
        maxAllowedMenu = in.readInt();
        // The int is read before the list because writeToParcel writes it first; a null menuList
        // written out comes back as null here.
        menuList = in.createTypedArrayList(Menu2.CREATOR);
    }

    public static final Creator<MenuListResponse> CREATOR = new Creator<MenuListResponse>() {
        @Override
        public MenuListResponse createFromParcel(Parcel in) {
            return new MenuListResponse(in);
        }

        @Override
        public MenuListResponse[] newArray(int size) {
            return new MenuListResponse[size];
        }
    };

    public int getMaxAllowedMenu() {
        return maxAllowedMenu;
    }

    public List<Menu2> getMenuList() {
        return menuList;
    }

    public void setMaxAllowedMenu(int maxAllowedMenu) {
        this.maxAllowedMenu = maxAllowedMenu;
    }

    public void setMenuList(List<Menu2> menuList) {
        this.menuList = menuList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxAllowedMenu);
        dest.writeTypedList(menuList);
    }
}
