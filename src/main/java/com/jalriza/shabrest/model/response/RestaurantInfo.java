/*
 * Holds a restaurant's settings as Gson reads them from JSON and makes them Parcelable, so the
 * whole record can move between Android components. Most values, including percentages, limits and
 * the order flag, stay strings exactly as received; only five counters are ints. Three methods
 * share one field order: writeToParcel writes 29 values, and both the Parcel constructor and
 * readFromParcel read them back in that order. A Parcel carries no field names, so inserting,
 * removing or reordering a field in any one of the three shifts every later value in the others.
 */
package com.jalriza.shabrest.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class RestaurantInfo implements Parcelable {

    /**
     * Declared before menuOneName, and the Parcel order follows this declaration order, so
     * menuTwoName is the first value written and read.
     */
    @Expose
    @SerializedName("menuTwoName")
    private String menuTwoName;

    @Expose
    @SerializedName("menuOneName")
    private String menuOneName;
    /**
     * Opening and closing times are kept as the raw strings from the response; nothing in this
     * class parses them.
     */
    @Expose
    @SerializedName("openingTime")
    private String openingTime;
    @Expose
    @SerializedName("closingTime")
    private String closingTime;
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("restId")
    private String restId;

    @Expose
    @SerializedName("restaurantName")
    private String restaurantName;
    @Expose
    @SerializedName("restLogo")
    private String restLogo;
    @Expose
    @SerializedName("restCoverLogo")
    private String restCoverLogo;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("currencySymbol")
    private String currencySymbol;

    /**
     * Service and tax percentages arrive as strings, so callers must parse them before doing
     * arithmetic. Parsing throws on null or non-numeric text.
     */
    @Expose
    @SerializedName("servicePer")
    private String servicePer;

    @Expose
    @SerializedName("taxPer")
    private String taxPer;

    /**
     * A numeric-looking limit kept as a string, so an absent key gives null rather than 0.
     */
    @Expose
    @SerializedName("maximumPersonOnTable")
    private String maximumPersonOnTable;

    /**
     * Stored as a string, not a boolean, so callers test it by comparing text rather than by truth
     * value.
     */
    @Expose
    @SerializedName("orderEnable")
    private String orderEnable;

    @Expose
    @SerializedName("paymentMethod")
    private String paymentMethod;
    @Expose
    @SerializedName("restaurantLocationName")
    private String restaurantLocationName;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("state")
    private String state;

    /**
     * maxTables, menuCount and workingZone are primitive ints, so a missing key leaves 0. They are
     * written to the Parcel as a block of three ints between state and buzzButtonText.
     */
    @Expose
    @SerializedName("maxTables")
    private int maxTables;

    @Expose
    @SerializedName("menuCount")
    private int menuCount;

    @Expose
    @SerializedName("workingZone")
    private int workingZone;

    @Expose
    @SerializedName("buzzButtonText")
    private String buzzButtonText;

    @Expose
    @SerializedName("storeType")
    private String storeType;

    /**
     * Read from the plural JSON key "customersCount", so the field name and the key differ by one
     * letter.
     */
    @Expose
    @SerializedName("customersCount")
    private int customerCount;
    /**
     * Read from the JSON key "reportTimes"; the field name does not match the key.
     */
    @Expose
    @SerializedName("reportTimes")
    private int reportCount;
    @Expose
    @SerializedName("branch")
    private String branch;
    /**
     * Filled from the JSON key "description" and exposed through getMessage and setMessage.
     */
    @Expose
    @SerializedName("description")
    private String message;
    @Expose
    @SerializedName("productType")
    private String productType;

    /**
     * No-argument constructor for Gson and for callers that build an instance and fill it through
     * setters; every field starts at null or 0.
     */
    public RestaurantInfo() {
    }

    /**
     * Android rebuilds instances through this static CREATOR: createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<RestaurantInfo> CREATOR = new Creator<RestaurantInfo>() {
        @Override
        public RestaurantInfo createFromParcel(Parcel in) {
            return new RestaurantInfo(in);
        }

        @Override
        public RestaurantInfo[] newArray(int size) {
            return new RestaurantInfo[size];
        }
    };

    /**
     * Reads the 29 values in the exact order writeToParcel wrote them, and a mismatch misaligns
     * every later read. For example, swapping the first two reads would silently exchange
     * menuOneName and menuTwoName, since both are strings.
     */
    protected RestaurantInfo(Parcel in) {
        menuTwoName = in.readString();
        menuOneName = in.readString();
        openingTime = in.readString();
        closingTime = in.readString();
        type = in.readString();
        restId = in.readString();
        restaurantName = in.readString();
        restLogo = in.readString();
        restCoverLogo = in.readString();
        currency = in.readString();
        currencySymbol = in.readString();
        servicePer = in.readString();
        taxPer = in.readString();
        maximumPersonOnTable = in.readString();
        orderEnable = in.readString();
        paymentMethod = in.readString();
        restaurantLocationName = in.readString();
        country = in.readString();
        state = in.readString();
        // The three ints sit at positions 20 to 22 of the sequence, after the nineteen leading
        // strings.
        maxTables = in.readInt();
        menuCount = in.readInt();
        workingZone = in.readInt();
        buzzButtonText = in.readString();
        storeType = in.readString();
        // Second int block: customerCount then reportCount, at positions 25 and 26.
        customerCount = in.readInt();
        reportCount = in.readInt();
        branch = in.readString();
        message = in.readString();
        productType = in.readString();
    }

    public String getBranch() {
        return branch;
    }

    public String getBuzzButtonText() {
        return buzzButtonText;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Returns the count read from the "customersCount" key.
     */
    public int getCustomerCount() {
        return customerCount;
    }

    public int getMaxTables() {
        return maxTables;
    }

    public String getMaximumPersonOnTable() {
        return maximumPersonOnTable;
    }

    public int getMenuCount() {
        return menuCount;
    }

    public String getMenuOneName() {
        return menuOneName;
    }

    public String getMenuTwoName() {
        return menuTwoName;
    }

    /**
     * Returns the value read from the "description" key.
     */
    public String getMessage() {
        return message;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    /**
     * Returns the flag as text, which is null if the key was absent.
     */
    public String getOrderEnable() {
        return orderEnable;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Returns the count read from the "reportTimes" key.
     */
    public int getReportCount() {
        return reportCount;
    }

    public String getRestCoverLogo() {
        return restCoverLogo;
    }

    public String getRestId() {
        return restId;
    }

    public String getRestLogo() {
        return restLogo;
    }

    public String getRestaurantLocationName() {
        return restaurantLocationName;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    /**
     * Returns the raw percentage text; no numeric conversion happens here.
     */
    public String getServicePer() {
        return servicePer;
    }

    public String getState() {
        return state;
    }

    public String getStoreType() {
        return storeType;
    }

    public String getTaxPer() {
        return taxPer;
    }

    public String getType() {
        return type;
    }

    public int getWorkingZone() {
        return workingZone;
    }

    /**
     * Repeats the Parcel constructor's reads on an existing instance, overwriting all 29 fields in
     * place. It must stay in step with both that constructor and writeToParcel. CREATOR never
     * calls it, so it runs only when code invokes it directly.
     */
    public void readFromParcel(Parcel in) {
        menuTwoName = in.readString();
        menuOneName = in.readString();
        openingTime = in.readString();
        closingTime = in.readString();
        type = in.readString();
        restId = in.readString();
        restaurantName = in.readString();
        restLogo = in.readString();
        restCoverLogo = in.readString();
        currency = in.readString();
        currencySymbol = in.readString();
        servicePer = in.readString();
        taxPer = in.readString();
        maximumPersonOnTable = in.readString();
        orderEnable = in.readString();
        paymentMethod = in.readString();
        restaurantLocationName = in.readString();
        country = in.readString();
        state = in.readString();
        // These int positions match the constructor's; changing one reader without the other makes
        // the two disagree.
        maxTables = in.readInt();
        menuCount = in.readInt();
        workingZone = in.readInt();
        buzzButtonText = in.readString();
        storeType = in.readString();
        customerCount = in.readInt();
        reportCount = in.readInt();
        branch = in.readString();
        message = in.readString();
        productType = in.readString();
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setBuzzButtonText(String buzzButtonText) {
        this.buzzButtonText = buzzButtonText;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setCustomerCount(int customerCount) {
        this.customerCount = customerCount;
    }

    public void setMaxTables(int maxTables) {
        this.maxTables = maxTables;
    }

    public void setMaximumPersonOnTable(String maximumPersonOnTable) {
        this.maximumPersonOnTable = maximumPersonOnTable;
    }

    public void setMenuCount(int menuCount) {
        this.menuCount = menuCount;
    }

    public void setMenuOneName(String menuOneName) {
        this.menuOneName = menuOneName;
    }

    public void setMenuTwoName(String menuTwoName) {
        this.menuTwoName = menuTwoName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public void setOrderEnable(String orderEnable) {
        this.orderEnable = orderEnable;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public void setRestCoverLogo(String restCoverLogo) {
        this.restCoverLogo = restCoverLogo;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setRestLogo(String restLogo) {
        this.restLogo = restLogo;
    }

    public void setRestaurantLocationName(String restaurantLocationName) {
        this.restaurantLocationName = restaurantLocationName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setServicePer(String servicePer) {
        this.servicePer = servicePer;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setTaxPer(String taxPer) {
        this.taxPer = taxPer;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWorkingZone(int workingZone) {
        this.workingZone = workingZone;
    }

    /**
     * Returns 0 because the Parcel holds only strings and ints, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nineteen leading strings, then three ints, two strings, two ints and three trailing
     * strings; both readers follow this order. writeString accepts null and readString gives null
     * back, so unset text fields survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuTwoName);
        dest.writeString(menuOneName);
        dest.writeString(openingTime);
        dest.writeString(closingTime);
        dest.writeString(type);
        dest.writeString(restId);
        dest.writeString(restaurantName);
        dest.writeString(restLogo);
        dest.writeString(restCoverLogo);
        dest.writeString(currency);
        dest.writeString(currencySymbol);
        dest.writeString(servicePer);
        dest.writeString(taxPer);
        dest.writeString(maximumPersonOnTable);
        dest.writeString(orderEnable);
        dest.writeString(paymentMethod);
        dest.writeString(restaurantLocationName);
        dest.writeString(country);
        dest.writeString(state);
        // maxTables, menuCount and workingZone go out as ints, so both readers must use readInt at
        // the same spot.
        dest.writeInt(maxTables);
        dest.writeInt(menuCount);
        dest.writeInt(workingZone);
        dest.writeString(buzzButtonText);
        dest.writeString(storeType);
        dest.writeInt(customerCount);
        dest.writeInt(reportCount);
        dest.writeString(branch);
        dest.writeString(message);
        dest.writeString(productType);
    }
}
