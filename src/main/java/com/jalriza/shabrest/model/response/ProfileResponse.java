package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Restaurant or store settings as the settings screens read and send them: the restaurant
 * profile plus its map position and city.
 */
public class ProfileResponse extends RestaurantInfo {

    @Expose
    @SerializedName("restaurantLat")
    private String restaurantLat;

    @Expose
    @SerializedName("restaurantLong")
    private String restaurantLong;

    @Expose
    @SerializedName("city")
    private String city;

    public String getRestaurantLat() {
        return restaurantLat;
    }

    public void setRestaurantLat(String restaurantLat) {
        this.restaurantLat = restaurantLat;
    }

    public String getRestaurantLong() {
        return restaurantLong;
    }

    public void setRestaurantLong(String restaurantLong) {
        this.restaurantLong = restaurantLong;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
