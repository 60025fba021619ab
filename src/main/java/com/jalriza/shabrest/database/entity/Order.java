/*
 * An order exchanged in three forms: Gson JSON using the @SerializedName keys, Firebase Realtime
 * Database data using shorter @PropertyName keys on the getters and setters, and Android Parcels.
 * The same field can therefore have a different key on each path. For example, customerAddress is
 * "customerAddress" in JSON but "address" in Firebase, and orderNumber is "orderNumber" versus
 * "no". Nested OrderItem objects follow along in each form. Equality and hashing look only at id,
 * so two instances with the same id count as the same order whatever their other contents.
 */
package com.jalriza.shabrest.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.PropertyName;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Order implements Parcelable {
    /**
     * Rebuilds orders from a Parcel, while OrderItem.CREATOR plays the same role for the nested
     * item list.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
    /**
     * Gson reads the record id from the JSON key "_id".
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("restId")
    private String restId;
    @Expose
    @SerializedName("tableId")
    private String tableId;
    @Expose
    @SerializedName("tableName")
    private String tableName;
    @Expose
    @SerializedName("restaurantName")
    private String restaurantName;
    @Expose
    @SerializedName("shabId")
    private String shabId;
    @Expose
    @SerializedName("shabName")
    private String shabName;
    /**
     * Nested list that Gson fills from the "orderItems" array and Firebase from "itms". It stays
     * null if the source has no such key, since the field has no initial value.
     */
    @Expose
    @SerializedName("orderItems")
    private List<OrderItem> orderItems;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * The total is a double, while deliveryCharge and tax are kept as strings, so arithmetic
     * combining them has to parse those strings first.
     */
    @Expose
    @SerializedName("orderTotal")
    private double orderTotal;
    @Expose
    @SerializedName("shabZone")
    private int shabZone;
    @Expose
    @SerializedName("shabScore")
    private int shabScore;

    @Expose
    @SerializedName("type")
    private String type;
    /**
     * orderNumber is an int and is separate from the string id that equals and hashCode use.
     */
    @Expose
    @SerializedName("orderNumber")
    private int orderNumber;

    /**
     * From here on the fields are public, so callers can read or assign them directly as well as
     * through the accessors.
     */
    @Expose
    @SerializedName("storeType")
    public String storeType;
    @Expose
    @SerializedName("customerContact")
    public String customerContact;
    @Expose
    @SerializedName("deliveryCharge")
    public String deliveryCharge;
    @Expose
    @SerializedName("collectionId")
    public String collectionId;
    @Expose
    @SerializedName("customerAddress")
    public String customerAddress;
    @Expose
    @SerializedName("latitude")
    public String latitude;
    @Expose
    @SerializedName("longitude")
    public String longitude;
    @Expose
    @SerializedName("distance")
    public String distance;
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("tax")
    public String tax;
    @Expose
    @SerializedName("storeScore")
    public String storeScore;

    /**
     * Reads values in the exact order writeToParcel writes them, with the item list last even
     * though it is declared earlier. Changing the sequence on one side only misplaces every value
     * after it.
     */
    protected Order(Parcel in) {
        id = in.readString();
        restId = in.readString();
        tableId = in.readString();
        tableName = in.readString();
        restaurantName = in.readString();
        shabId = in.readString();
        shabName = in.readString();
        message = in.readString();
        orderTotal = in.readDouble();
        shabZone = in.readInt();
        shabScore = in.readInt();
        type = in.readString();
        orderNumber = in.readInt();
        storeType = in.readString();
        customerContact = in.readString();
        deliveryCharge = in.readString();
        collectionId = in.readString();
        customerAddress = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        distance = in.readString();
        phone = in.readString();
        tax = in.readString();
        storeScore = in.readString();
        // Returns null when a null list was written, because writeTypedList marks that case and
        // createTypedArrayList reads the mark back.
        orderItems = in.createTypedArrayList(OrderItem.CREATOR);
    }

    /**
     * Firebase needs a no-argument constructor to build instances from database data.
     */
    public Order() {
    }

    @PropertyName("collectionId")
    public String getCollectionId() {
        return collectionId;
    }

    /**
     * The Firebase key "address" differs from the Gson key "customerAddress", but both paths fill
     * the same field.
     */
    @PropertyName("address")
    public String getCustomerAddress() {
        return customerAddress;
    }

    @PropertyName("contact")
    public String getCustomerContact() {
        return customerContact;
    }

    @PropertyName("deliveryCharge")
    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    @PropertyName("distance")
    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    /**
     * Coordinates are stored as strings under "lat" and "long" in Firebase, so nothing here checks
     * that they are numbers.
     */
    @PropertyName("lat")
    public String getLatitude() {
        return latitude;
    }

    @PropertyName("long")
    public String getLongitude() {
        return longitude;
    }

    @PropertyName("msg")
    public String getMessage() {
        return message;
    }

    @PropertyName("itms")
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    /**
     * The short Firebase key "no" is used here, while the same value is "orderNumber" in JSON.
     */
    @PropertyName("no")
    public int getOrderNumber() {
        return orderNumber;
    }

    @PropertyName("orderTotal")
    public double getOrderTotal() {
        return orderTotal;
    }

    @PropertyName("phone")
    public String getPhone() {
        return phone;
    }

    public String getRestId() {
        return restId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    @PropertyName("sId")
    public String getShabId() {
        return shabId;
    }

    @PropertyName("sNam")
    public String getShabName() {
        return shabName;
    }

    @PropertyName("scor")
    public int getShabScore() {
        return shabScore;
    }

    @PropertyName("zon")
    public int getShabZone() {
        return shabZone;
    }

    @PropertyName("sScore")
    public String getStoreScore() {
        return storeScore;
    }

    @PropertyName("sTyp")
    public String getStoreType() {
        return storeType;
    }

    @PropertyName("tId")
    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    @PropertyName("tax")
    public String getTax() {
        return tax;
    }

    @PropertyName("typ")
    public String getType() {
        return type;
    }

    /**
     * Starts from the constant 16709 and adds the id's hash, or 0 for a null id. For example,
     * every order with a null id hashes to 16709, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        int hash = 16709;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Compares ids only. Two orders whose ids are both null are equal, and an order with a null id
     * never equals one that has an id. Example: two orders with id "a" and different totals are
     * equal, so a HashSet keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Order)) {
            return false;
        }

        Order order = (Order) o;
        return getId() == null ? order.getId() == null : getId().equals(order.getId());
    }

    @PropertyName("collectionId")
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    @PropertyName("address")
    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    @PropertyName("contact")
    public void setCustomerContact(String customerContact) {
        this.customerContact = customerContact;
    }

    @PropertyName("deliveryCharge")
    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    @PropertyName("distance")
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    @PropertyName("lat")
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @PropertyName("long")
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @PropertyName("msg")
    public void setMessage(String message) {
        this.message = message;
    }

    @PropertyName("itms")
    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    @PropertyName("no")
    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    @PropertyName("orderTotal")
    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    @PropertyName("phone")
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    @PropertyName("sId")
    public void setShabId(String shabId) {
        this.shabId = shabId;
    }

    @PropertyName("sNam")
    public void setShabName(String shabName) {
        this.shabName = shabName;
    }

    @PropertyName("scor")
    public void setShabScore(int shabScore) {
        this.shabScore = shabScore;
    }

    @PropertyName("zon")
    public void setShabZone(int shabZone) {
        this.shabZone = shabZone;
    }

    @PropertyName("sScore")
    public void setStoreScore(String storeScore) {
        this.storeScore = storeScore;
    }

    @PropertyName("sTyp")
    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    @PropertyName("tId")
    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @PropertyName("tax")
    public void setTax(String tax) {
        this.tax = tax;
    }

    @PropertyName("typ")
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.restId);
        dest.writeString(this.tableId);
        dest.writeString(this.tableName);
        dest.writeString(this.restaurantName);
        dest.writeString(this.shabId);
        dest.writeString(this.shabName);
        dest.writeString(this.message);
        dest.writeDouble(this.orderTotal);
        dest.writeInt(this.shabZone);
        dest.writeInt(this.shabScore);
        dest.writeString(this.type);
        dest.writeInt(this.orderNumber);
        dest.writeString(this.storeType);
        dest.writeString(this.customerContact);
        dest.writeString(this.deliveryCharge);
        dest.writeString(this.collectionId);
        dest.writeString(this.customerAddress);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.distance);
        dest.writeString(this.phone);
        dest.writeString(this.tax);
        dest.writeString(this.storeScore);
        // The item list goes last and is written as a typed list, so each OrderItem is flattened
        // by its own writeToParcel.
        dest.writeTypedList(this.orderItems);
    }
}
