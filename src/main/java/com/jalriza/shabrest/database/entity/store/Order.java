/*
 * Holds one store order as read from JSON through Gson, and carries it between Android components
 * as a Parcelable. Fields marked @Expose map to JSON keys through @SerializedName, while country,
 * viewType and isExpand have no such mapping and are filled only through setters or a parcel. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order, because a
 * parcel is read back by position, with no field names. Identity in equals and hashCode rests on
 * the id alone, so two instances with the same id compare equal even if every other field differs.
 */
package com.jalriza.shabrest.database.entity.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order implements Parcelable {
    /**
     * Rebuilds orders from a parcel through the protected constructor; newArray only allocates an
     * array of the requested size, with every slot starting as null.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
    private String country;
    @Expose
    @SerializedName("orderItems")
    private List<OrderItem> orderItems;
    /**
     * Not mapped from JSON; it is set only through setViewType or restored from a parcel, where it
     * is the last value written.
     */
    private int viewType;
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("collectionId")
    private String collectionId;
    @Expose
    @SerializedName("deliveryAddress")
    private String customerAddress;
    @Expose
    @SerializedName("deliveryCharge")
    private String deliveryCharge;
    @Expose
    @SerializedName("distance")
    private String distance;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("orderNumber")
    private int orderNumber;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("restId")
    private String restId;
    @Expose
    @SerializedName("shabId")
    private String shabId;
    @Expose
    @SerializedName("shabName")
    private String shabName;
    @Expose
    @SerializedName("shabScore")
    private int shabScore;
    @Expose
    @SerializedName("shabZone")
    private int shabZone;
    @Expose
    @SerializedName("storeType")
    private String storeType;
    @Expose
    @SerializedName("subTotal")
    private double subTotal;
    @Expose
    @SerializedName("tax")
    private String tax;
    @Expose
    @SerializedName("taxAmount")
    private double taxAmount;
    @Expose
    @SerializedName("totalAmount")
    private double totalAmount;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("customerContact")
    private String customerContact;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("orderStatus")
    private String orderStatus;
    @Expose
    @SerializedName("orderPaidStatus")
    private String orderPaidStatus;
    /**
     * Public as well as having accessors, so code can assign it directly; direct assignment and
     * the setter have the same effect.
     */
    @Expose
    @SerializedName("storeScore")
    public String storeScore;
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("timeOfReceive")
    public String timeOfReceive;
    @Expose
    @SerializedName("restaurantName")
    private String restaurantName;
    /**
     * Not part of the JSON mapping; in a parcel it travels as a single byte, 1 for true and 0 for
     * false.
     */
    private boolean isExpand;
    @Expose
    @SerializedName("adminName")
    private String adminName;
    @Expose
    @SerializedName("promoCode")
    private String promoCode;
    @Expose
    @SerializedName("promoCodeValue")
    private float promoCodeValue;
    @Expose
    @SerializedName("promoCodePercentage")
    private int promoCodePercentage;
    @Expose
    @SerializedName("isDeliveryChargeDeleted")
    private boolean isDeliveryChargeDeleted;

    /**
     * Gson can use this no-arg constructor; every field starts at its Java default: null for
     * strings and the list, 0 for numbers, false for booleans.
     */
    public Order() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Inserting, removing or
     * reordering one read without the matching write shifts every later value, so, for example, an
     * int would be read where a string was written.
     */
    protected Order(Parcel in) {
        id = in.readString();
        collectionId = in.readString();
        customerAddress = in.readString();
        deliveryCharge = in.readString();
        distance = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        orderNumber = in.readInt();
        phone = in.readString();
        restId = in.readString();
        shabId = in.readString();
        shabName = in.readString();
        shabScore = in.readInt();
        shabZone = in.readInt();
        storeType = in.readString();
        subTotal = in.readDouble();
        tax = in.readString();
        taxAmount = in.readDouble();
        totalAmount = in.readDouble();
        type = in.readString();
        customerContact = in.readString();
        message = in.readString();
        orderStatus = in.readString();
        orderPaidStatus = in.readString();
        storeScore = in.readString();
        createdAt = in.readString();
        timeOfReceive = in.readString();
        restaurantName = in.readString();
        // Any nonzero byte counts as true; writeToParcel writes only 1 or 0, so true is written as
        // 1 and read back as true.
        isExpand = in.readByte() != 0;
        adminName = in.readString();
        promoCode = in.readString();
        promoCodeValue = in.readFloat();
        promoCodePercentage = in.readInt();
        isDeliveryChargeDeleted = in.readByte() != 0;
        country = in.readString();
        // The ArrayList is rebuilt with OrderItem's class loader so the serialized items resolve;
        // a list written as null comes back as null.
        orderItems = in.readArrayList(OrderItem.class.getClassLoader());
        viewType = in.readInt();
    }

    /**
     * Returns true for the same instance and false for anything that is not an Order; otherwise
     * only the ids are compared.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Order)) {
            return false;
        }
        // This compares the other order's id against this one; two orders without an id are equal.
        return getId() == null ? ((Order) obj).getId() == null : getId().equals(((Order) obj).getId());
    }

    public String getAdminName() {
        return this.adminName;
    }

    public String getCollectionId() {
        return this.collectionId;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getCustomerAddress() {
        return this.customerAddress;
    }

    public String getCustomerContact() {
        return this.customerContact;
    }

    public String getDeliveryCharge() {
        return this.deliveryCharge;
    }

    public String getDistance() {
        return this.distance;
    }

    public String getId() {
        return this.id;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing items through it
     * changes this order.
     */
    public List<OrderItem> getOrderItems() {
        return this.orderItems;
    }

    public int getOrderNumber() {
        return this.orderNumber;
    }

    public String getOrderPaidStatus() {
        return this.orderPaidStatus;
    }

    public String getOrderStatus() {
        return this.orderStatus;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPromoCode() {
        return this.promoCode;
    }

    public int getPromoCodePercentage() {
        return this.promoCodePercentage;
    }

    public float getPromoCodeValue() {
        return this.promoCodeValue;
    }

    public String getRestId() {
        return this.restId;
    }

    public String getRestaurantName() {
        return this.restaurantName;
    }

    public String getShabId() {
        return this.shabId;
    }

    public String getShabName() {
        return this.shabName;
    }

    public int getShabScore() {
        return this.shabScore;
    }

    public int getShabZone() {
        return this.shabZone;
    }

    public String getStoreScore() {
        return this.storeScore;
    }

    public String getStoreType() {
        return this.storeType;
    }

    public double getSubTotal() {
        return this.subTotal;
    }

    public String getTax() {
        return this.tax;
    }

    public double getTaxAmount() {
        return this.taxAmount;
    }

    public String getTimeOfReceive() {
        return this.timeOfReceive;
    }

    public double getTotalAmount() {
        return this.totalAmount;
    }

    public String getType() {
        return this.type;
    }

    public int getViewType() {
        return this.viewType;
    }

    /**
     * Adds a fixed offset to the String hash of the id, with int overflow wrapping around; two
     * orders with the same non-null id get the same hash, as equals requires.
     */
    public int hashCode() {
        return (this.id.hashCode()) + 16709;
    }

    public boolean isDeliveryChargeDeleted() {
        return this.isDeliveryChargeDeleted;
    }

    public boolean isExpand() {
        return this.isExpand;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerContact(String customerContact) {
        this.customerContact = customerContact;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public void setDeliveryChargeDeleted(boolean deliveryChargeDeleted) {
        this.isDeliveryChargeDeleted = deliveryChargeDeleted;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setExpand(boolean expand) {
        this.isExpand = expand;
    }

    /**
     * The id drives equals and hashCode, so changing it while the order sits in a HashSet or is a
     * HashMap key leaves the order in the wrong bucket.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores the caller's list by reference; later changes to that list show up in this order and
     * in any parcel written afterwards.
     */
    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderPaidStatus(String orderPaidStatus) {
        this.orderPaidStatus = orderPaidStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoCodePercentage(int promoCodePercentage) {
        this.promoCodePercentage = promoCodePercentage;
    }

    public void setPromoCodeValue(float promoCodeValue) {
        this.promoCodeValue = promoCodeValue;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    public void setShabName(String shabName) {
        this.shabName = shabName;
    }

    public void setShabScore(int shabScore) {
        this.shabScore = shabScore;
    }

    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }

    public void setStoreScore(String storeScore) {
        this.storeScore = storeScore;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTimeOfReceive(String timeOfReceive) {
        this.timeOfReceive = timeOfReceive;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns 0 because no field holds a file descriptor; every field is a string, a primitive or
     * a list of Serializable items.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them, and that order is the
     * whole contract between the two. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(collectionId);
        dest.writeString(customerAddress);
        dest.writeString(deliveryCharge);
        dest.writeString(distance);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeInt(orderNumber);
        dest.writeString(phone);
        dest.writeString(restId);
        dest.writeString(shabId);
        dest.writeString(shabName);
        dest.writeInt(shabScore);
        dest.writeInt(shabZone);
        dest.writeString(storeType);
        dest.writeDouble(subTotal);
        dest.writeString(tax);
        dest.writeDouble(taxAmount);
        dest.writeDouble(totalAmount);
        dest.writeString(type);
        dest.writeString(customerContact);
        dest.writeString(message);
        dest.writeString(orderStatus);
        dest.writeString(orderPaidStatus);
        dest.writeString(storeScore);
        dest.writeString(createdAt);
        dest.writeString(timeOfReceive);
        dest.writeString(restaurantName);
        // The boolean is written as byte 1 or 0 and decoded at the matching readByte in the
        // constructor.
        dest.writeByte((byte) (isExpand ? 1 : 0));
        dest.writeString(adminName);
        dest.writeString(promoCode);
        dest.writeFloat(promoCodeValue);
        dest.writeInt(promoCodePercentage);
        dest.writeByte((byte) (isDeliveryChargeDeleted ? 1 : 0));
        dest.writeString(country);
        // writeList records the size and then each OrderItem as a Serializable value; a null list
        // is recorded so that it reads back as null.
        dest.writeList(orderItems);
        // This is the last value in the parcel; a new field must be added at the same position
        // here and in the Parcel constructor.
        dest.writeInt(viewType);
    }
}
