/*
 * Gson model for a delivery fee range: a currency, a server id, and minimum and maximum fee
 * amounts, with plain getters and setters and no logic.
 */
package app.payment.fees;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeRange {

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("_id")
    private String id;

    /**
     * Both amounts are stored as received, and no ordering between them is enforced. A missing key
     * leaves 0.0.
     */
    @Expose
    @SerializedName("maxDeliveryFees")
    private double maxDeliveryFees;

    @Expose
    @SerializedName("minDeliveryFees")
    private double minDeliveryFees;

    public String getCurrency() {
        return currency;
    }

    public String getId() {
        return id;
    }

    public double getMaxDeliveryFees() {
        return maxDeliveryFees;
    }

    public double getMinDeliveryFees() {
        return minDeliveryFees;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxDeliveryFees(double maxDeliveryFees) {
        this.maxDeliveryFees = maxDeliveryFees;
    }

    public void setMinDeliveryFees(double minDeliveryFees) {
        this.minDeliveryFees = minDeliveryFees;
    }
}
