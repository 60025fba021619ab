/*
 * Maps a full promo code record from JSON through Gson, keyed by the @SerializedName values, into
 * plain fields with getters and setters. Nothing here validates or combines the values: the
 * expiration date stays a string, and the score bounds and limits stay raw ints. The class holds
 * no logic beyond storing the values. Keys missing from the JSON leave fields at null, 0 or false.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCode3 {

    /**
     * Bound to the JSON key _id while exposed to Java as id; renaming the field or its accessors
     * does not change the wire name, only the annotation does.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("promoCodeName")
    private String promoCodeName;
    /**
     * Kept as the raw string from the response; no parsing or comparison against the current date
     * happens here.
     */
    @Expose
    @SerializedName("expirationDate")
    private String expirationDate;
    @Expose
    @SerializedName("status")
    private boolean status;
    /**
     * The score fields are whole numbers, so a fractional JSON value such as 2.5 makes Gson's int
     * binding fail with a parse error instead of rounding.
     */
    @Expose
    @SerializedName("startScore")
    private int startScore;
    @Expose
    @SerializedName("endScore")
    private int endScore;
    @Expose
    @SerializedName("scoreRepeated")
    private boolean scoreRepeated;
    @Expose
    @SerializedName("minSubtotal")
    private int minSubtotal;
    @Expose
    @SerializedName("linkZone")
    private String linkZone;
    @Expose
    @SerializedName("linkedCollectionId")
    private String linkedCollectionId;
    /**
     * The isVisible field pairs with isVisible() and setVisible(), while the JSON key keeps the
     * "is" prefix because the annotation fixes it.
     */
    @Expose
    @SerializedName("isVisible")
    private boolean isVisible;
    @Expose
    @SerializedName("discountType")
    private String discountType;

    /**
     * An int, so a percentage arrives as a whole number such as 15; this class stores it next to
     * discountType but never applies it.
     */
    @Expose
    @SerializedName("discountPercentage")
    private int discountPercentage;


    /**
     * promoCounts, maxLimit and usingTimePerPerson are plain counters copied from the response;
     * they are neither enforced nor decremented here.
     */
    @Expose
    @SerializedName("promoCounts")
    private int promoCounts;
    @Expose
    @SerializedName("maxLimit")
    private int maxLimit;
    @Expose
    @SerializedName("usingTimePerPerson")
    private int usingTimePerPerson;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPromoCodeName() {
        return promoCodeName;
    }

    public void setPromoCodeName(String promoCodeName) {
        this.promoCodeName = promoCodeName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getStartScore() {
        return startScore;
    }

    public void setStartScore(int startScore) {
        this.startScore = startScore;
    }

    public int getEndScore() {
        return endScore;
    }

    public void setEndScore(int endScore) {
        this.endScore = endScore;
    }

    public boolean isScoreRepeated() {
        return scoreRepeated;
    }

    public void setScoreRepeated(boolean scoreRepeated) {
        this.scoreRepeated = scoreRepeated;
    }

    public int getMinSubtotal() {
        return minSubtotal;
    }

    public void setMinSubtotal(int minSubtotal) {
        this.minSubtotal = minSubtotal;
    }

    public String getLinkZone() {
        return linkZone;
    }

    public void setLinkZone(String linkZone) {
        this.linkZone = linkZone;
    }

    public String getLinkedCollectionId() {
        return linkedCollectionId;
    }

    public void setLinkedCollectionId(String linkedCollectionId) {
        this.linkedCollectionId = linkedCollectionId;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public int getPromoCounts() {
        return promoCounts;
    }

    public void setPromoCounts(int promoCounts) {
        this.promoCounts = promoCounts;
    }

    public int getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    public int getUsingTimePerPerson() {
        return usingTimePerPerson;
    }

    public void setUsingTimePerPerson(int usingTimePerPerson) {
        this.usingTimePerPerson = usingTimePerPerson;
    }
}
