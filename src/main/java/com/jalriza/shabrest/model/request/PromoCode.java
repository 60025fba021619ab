/*
 * Describes a promo code: its id and name, discount percentage and type, expiration date, a score
 * range, usage limits, a minimum subtotal, a visibility flag and links to a zone, a collection and
 * a rest id. Every field is mapped by Gson and reached through one getter and one setter, and no
 * method validates, clamps or combines values. The int and boolean fields are primitives, so any
 * key absent from the JSON reads back as 0 or false rather than null. Checks such as whether the
 * code has expired or whether the score range is in order must happen in the code that uses this
 * object.
 */
package com.jalriza.shabrest.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCode {

    /**
     * Stored as a plain int with no range check, so 150 or -5 would be kept exactly as given.
     */
    @Expose
    @SerializedName("discountPercentage")
    private int discountPercentage;

    @Expose
    @SerializedName("discountType")
    private String discountType;

    /**
     * No check ties endScore to startScore, so an object may hold endScore 10 with startScore 50.
     */
    @Expose
    @SerializedName("endScore")
    private int endScore;

    /**
     * A String that is never parsed here, so expiry cannot be compared without converting it
     * first.
     */
    @Expose
    @SerializedName("expirationDate")
    private String expirationDate;

    /**
     * The JSON key keeps the "is" prefix, while the accessors are isVisible and setVisible.
     */
    @Expose
    @SerializedName("isVisible")
    private boolean isVisible;

    @Expose
    @SerializedName("linkZone")
    private String linkZone;

    @Expose
    @SerializedName("linkedCollectionId")
    private String linkedCollectionId;

    /**
     * Primitive int, so a missing "maxLimit" reads as 0, which callers cannot tell apart from an
     * explicit 0.
     */
    @Expose
    @SerializedName("maxLimit")
    private int maxLimit;

    @Expose
    @SerializedName("minSubtotal")
    private int minSubtotal;

    /**
     * Read from and written to the JSON key "_id", so the Java name promoCodeId never appears in
     * the JSON.
     */
    @Expose
    @SerializedName("_id")
    private String promoCodeId;

    @Expose
    @SerializedName("promoCodeName")
    private String promoCodeName;

    @Expose
    @SerializedName("promoCounts")
    private int promoCounts;

    @Expose
    @SerializedName("restId")
    private String restId;

    /**
     * A primitive boolean, false when the JSON omits it.
     */
    @Expose
    @SerializedName("scoreRepeated")
    private boolean scoreRepeated;

    @Expose
    @SerializedName("startScore")
    private int startScore;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Like the other counters here, an int of 0 both when the JSON sends 0 and when it omits the
     * key.
     */
    @Expose
    @SerializedName("usingTimePerPerson")
    private int usingTimePerPerson;

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public String getDiscountType() {
        return discountType;
    }

    public int getEndScore() {
        return endScore;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getLinkZone() {
        return linkZone;
    }

    public String getLinkedCollectionId() {
        return linkedCollectionId;
    }

    public int getMaxLimit() {
        return maxLimit;
    }

    public int getMinSubtotal() {
        return minSubtotal;
    }

    public String getPromoCodeId() {
        return promoCodeId;
    }

    public String getPromoCodeName() {
        return promoCodeName;
    }

    public int getPromoCounts() {
        return promoCounts;
    }

    public String getRestId() {
        return restId;
    }

    public int getStartScore() {
        return startScore;
    }

    public String getType() {
        return type;
    }

    public int getUsingTimePerPerson() {
        return usingTimePerPerson;
    }

    public boolean isScoreRepeated() {
        return scoreRepeated;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setEndScore(int endScore) {
        this.endScore = endScore;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setLinkZone(String linkZone) {
        this.linkZone = linkZone;
    }

    public void setLinkedCollectionId(String linkedCollectionId) {
        this.linkedCollectionId = linkedCollectionId;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    public void setMinSubtotal(int minSubtotal) {
        this.minSubtotal = minSubtotal;
    }

    public void setPromoCodeId(String promoCodeId) {
        this.promoCodeId = promoCodeId;
    }

    public void setPromoCodeName(String promoCodeName) {
        this.promoCodeName = promoCodeName;
    }

    public void setPromoCounts(int promoCounts) {
        this.promoCounts = promoCounts;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setScoreRepeated(boolean scoreRepeated) {
        this.scoreRepeated = scoreRepeated;
    }

    public void setStartScore(int startScore) {
        this.startScore = startScore;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsingTimePerPerson(int usingTimePerPerson) {
        this.usingTimePerPerson = usingTimePerPerson;
    }

    public void setVisible(boolean visible) {
        // Assigns without "this." because the parameter name, visible, differs from the field
        // name.
        isVisible = visible;
    }
}
