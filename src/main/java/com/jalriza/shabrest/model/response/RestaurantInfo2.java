/*
 * Maps a restaurant's settings object from JSON: identifiers and a QR code string, a list of
 * delivery price ranges, a delivery phone, an active flag, numeric order and service values, a
 * working zone and a preparing time. It has no logic beyond getters and setters; missing numeric
 * keys default to 0 and the active flag to false.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"all"})
public class RestaurantInfo2 {

    @Expose
    @SerializedName("restId")
    private String restId;

    @Expose
    @SerializedName("qrCode")
    private String qrCode;

    // Stays null when "deliveryRangeCharges" is absent, so callers must check it before iterating
    // the PriceRange list.
    @Expose
    @SerializedName("deliveryRangeCharges")
    private List<PriceRange> deliveryRangeCharges = null;

    @Expose
    @SerializedName("deliveryTeamPhone")
    private String deliveryTeamPhone;

    // The field is named isActive, so isActive() reads it and setActive(boolean) writes it.
    @Expose
    @SerializedName("isActive")
    private boolean isActive;

    // minOrder, servicePer and serviceType are floats, so fractional amounts are kept only to
    // float precision.
    @Expose
    @SerializedName("minOrder")
    private float minOrder;

    @Expose
    @SerializedName("servicePer")
    private float servicePer;

    @Expose
    @SerializedName("serviceType")
    private float serviceType;

    @Expose
    @SerializedName("workingZone")
    private int workingZone;

    // deliveryPreparingTime is a plain int; this class states no unit for it.
    @Expose
    @SerializedName("deliveryPreparingTime")
    private int deliveryPreparingTime;

    public int getDeliveryPreparingTime() {
        return deliveryPreparingTime;
    }

    public List<PriceRange> getDeliveryRangeCharges() {
        return deliveryRangeCharges;
    }

    public String getDeliveryTeamPhone() {
        return deliveryTeamPhone;
    }

    public float getMinOrder() {
        return minOrder;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRestId() {
        return restId;
    }

    public float getServicePer() {
        return servicePer;
    }

    public int getWorkingZone() {
        return workingZone;
    }

    public boolean isActive() {
        return isActive;
    }

    // Returns the serviceType float as stored, despite the is prefix.
    public float isServiceType() {
        return serviceType;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setDeliveryPreparingTime(int deliveryPreparingTime) {
        this.deliveryPreparingTime = deliveryPreparingTime;
    }

    public void setDeliveryRangeCharges(List<PriceRange> deliveryRangeCharges) {
        this.deliveryRangeCharges = deliveryRangeCharges;
    }

    public void setDeliveryTeamPhone(String deliveryTeamPhone) {
        this.deliveryTeamPhone = deliveryTeamPhone;
    }

    public void setMinOrder(float minOrder) {
        this.minOrder = minOrder;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setServicePer(float servicePer) {
        this.servicePer = servicePer;
    }

    public void setServiceType(float serviceType) {
        this.serviceType = serviceType;
    }

    public void setWorkingZone(int workingZone) {
        this.workingZone = workingZone;
    }
}
