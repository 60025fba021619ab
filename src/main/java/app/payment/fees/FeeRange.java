package app.payment.fees;

import o8.a_2;
import o8.c_2;

/**
 * Holds a minimum and maximum delivery fee with one currency. Setters store values as given, so
 * nothing here keeps the minimum at or below the maximum.
 */
public class FeeRange {

    @a_2
    @c_2("currency")
    private String currency;

    @a_2
    @c_2("_id")
    private String id;

    @a_2
    @c_2("maxDeliveryFees")
    private double maxDeliveryFees;

    @a_2
    @c_2("minDeliveryFees")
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
