/*
 * Keeps the signed-in account, its role and the store settings in one private SharedPreferences
 * file, behind a single instance created on first use. The save methods break server records into
 * separate keys through putValue, and each call applies its own edit. The getters and role checks
 * read those keys back, each with a fixed default. The stored role steers what is saved:
 * saveProfile and the last block of saveUser read the stored accessType, so saveUser must have
 * stored a role before saveProfile runs.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.response.ProfileResponse;
import com.jalriza.shabrest.model.response.RestaurantAccount;
import com.jalriza.shabrest.model.response.RestaurantInfo;
import com.jalriza.shabrest.model.response.RestaurantInfo3;

import java.util.Map;

/**
 * Hold all shared preferences stored by the app.
 */
public class AppPreferences {

    /**
     * The main backing file; every key below except the FCM token lives here.
     */
    private final SharedPreferences prefs;
    /**
     * Key names used by the typed getters; saveUser writes the same keys as literals ("token",
     * "userId"), so renaming one means changing both places.
     */
    private final String tokenKey = "token";
    private final String userIdKey = "userId";
    private final String fcmPreferenceFileKey = "fcmPreferenceFile";
    private final String notificationCountKey = "notificationCount";
    private final String fcmTokenKey = "fcmToken";
    private final String isUpdatedKey = "isUpdated";

    /**
     * Working copies of the three service flags. saveUser and saveProfile overwrite all three in
     * both role branches before storing them as isDelivery, isPickup and isDriveThru, so these
     * start values never reach storage on their own.
     */
    private boolean signUpDelivery = true;
    private boolean signUpPickup = false;
    private boolean signUpFromCar = false;

    private static AppPreferences instance;

    /**
     * Written as fullName for owners in place of the name sent by the server.
     */
    private String ownerName = "Owner";

    /**
     * Created on the first call and shared afterwards; the instance references in the getters
     * below point to this same object.
     */
    public static AppPreferences getInstance() {
        if (instance == null) instance = new AppPreferences();
        return instance;
    }

    private AppPreferences() {
        // The file name comes from the app_name string resource, so a different value for that
        // string points the app at a different, empty file.
        prefs = ShabApp.getInstance().getSharedPreferences(ShabApp.getInstance().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor editor() {
        return prefs.edit();
    }

    /**
     * Each call opens its own editor and applies it, so a save method issues one write per key.
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after putValue already sees the new value. A null value matches no branch and writes
     * nothing, so the key keeps its earlier value rather than being removed. An enum is stored as
     * its toString text, and any other type throws before apply, so that edit is dropped.
     */
    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = editor();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Enum)
            editor.putString(key, value.toString());
        else if (value != null)
            throw new RuntimeException("Attempting to save non-supported preference");

        editor.apply();
    }

    /**
     * Copies each field of a restaurant record to its own key, stored with whatever type the
     * getter returns. getRestaurantConfig casts menuCount, customersCount, reportTimes and
     * scanRadiusMeter back to int, so those must arrive as Integer. A getter that returns null
     * leaves that key unchanged.
     */
    public void saveRestaurant(RestaurantInfo record) {
        putValue("restaurantName", record.getRestaurantName());
        putValue("country", record.getCountry());
        putValue("state", record.getState());
        putValue("restaurantType", record.getType());
        putValue("closingTime", record.getClosingTime());
        putValue("openingTime", record.getOpeningTime());
        putValue("restaurantImageUrl", record.getRestLogo());
        putValue("restaurantCoverImageUrl", record.getRestCoverLogo());
        putValue("menuCount", record.getMenuCount());
        putValue("currency", record.getCurrency());
        // currencySymbol is also written by saveUser and saveProfile, and whichever save runs last
        // wins.
        putValue("currencySymbol", record.getCurrencySymbol());
        putValue("maxPersonsPerTable", record.getMaximumPersonOnTable());
        putValue("locationName", record.getRestaurantLocationName());
        putValue("tax", record.getTaxPer());
        putValue("service", record.getServicePer());
        putValue("paymentMethod", record.getPaymentMethod());
        putValue("orderEnabled", record.getOrderEnable());
        putValue("buzzText", record.getBuzzButtonText());
        putValue("scanRadiusMeter", record.getWorkingZone());
        putValue("storeType", record.getStoreType());
        putValue("productType", record.getProductType());
        putValue("customersCount", record.getCustomerCount());
        putValue("reportTimes", record.getReportCount());
        putValue("branch", record.getBranch());
        putValue("branch_MESSAGE", record.getMessage());
    }

    /**
     * Stores the login response. Owners get the fixed owner name and all three service flags
     * switched on. Other staff keep their own name, phone number and flags from the account.
     */
    public void saveUser(RestaurantAccount user) {

        putValue("token", user.getAccessToken());
        putValue("userId", user.getId());
        putValue("accessType", user.getAccessType());
        putValue("zone", user.getZone());
        putValue("currencySymbol", user.getCurrencySymbol());

        // Compares the account's own accessType string; the later owner-or-supervisor block reads
        // the role just stored under accessType instead.
        if ("owner".equals(user.getAccessType())) {
            putValue("signUpMethod", user.getSignUpMethod());
            putValue("fullName", ownerName);
            signUpDelivery = true;
            signUpPickup = true;
            signUpFromCar = true;
            Log.e("Preference", "ONE---");
        } else {
            putValue("fullName", user.getName());
            Log.e("Preference", "TWO---");
            putValue("phoneNumber", user.getPhoneNumber());
            signUpDelivery = user.isDelivery();
            signUpPickup = user.isPickup();
            signUpFromCar = user.isDriveThru();
        }

        putValue("restId", user.getRestId());//restaurant id
        putValue("productType", user.getProductType());
        putValue("storeType", user.getStoreType());

        // accessType was stored above, and apply has already updated memory, so isOwner and
        // isSupervisor see the new user's role here. Example: a supervisor skips the owner branch,
        // writes phoneNumber there, then reaches this block and writes phoneNumber again with the
        // same value.
        if (isOwner() || isSupervisor()) {
            putValue("email", user.getEmailId());
            putValue("countryCode", user.getCountryCode());
            putValue("phoneNumber", user.getPhoneNumber());
            putValue("restaurantType", user.getType());
        }

        // Stored after both branches, so each role path ends with all three flags written.
        putValue("isDelivery", signUpDelivery);
        putValue("isPickup", signUpPickup);
        putValue("isDriveThru", signUpFromCar);

    }

    //save restaurant profile info
    public void saveProfile(RestaurantInfo3 profile) {
        // isOwner reads the role stored by saveUser, not the profile's accessType, so saveUser
        // must run first. With no stored role, the owner-only keys are skipped and fullName takes
        // the profile name.
        if (isOwner()) {
            putValue("signUpMethod", profile.getSignUpMethod());
        }
        putValue("fullName", isOwner() ? ownerName : profile.getName());
        putValue("restaurantName", profile.getRestaurantName());
        putValue("currencySymbol", profile.getCurrencySymbol());
        putValue("todayDate", profile.getTodayDate());

        putValue("storeType", profile.getStoreType());
        putValue("productType", profile.getProductType());
        putValue("customersCount", profile.getCustomerCount());
        putValue("reportTimes", profile.getReportCount());
        putValue("branch", profile.getBranch());
        putValue("branch_MESSAGE", profile.getMessage());
        // Owners and supervisors also get the full restaurant record and the plan limits; the
        // RestaurantInfo3 is passed to saveRestaurant as a RestaurantInfo.
        if (isOwner() || isSupervisor()) {
            saveRestaurant(profile);
            putValue("max_tables", profile.getMaxTables());
            putValue("max_code", profile.getMaxCodes());
            putValue("max_admins", profile.getMaxAdmins());
            putValue("max_categories", profile.getMaxCategories());
            putValue("max_items", profile.getMaxItems());
            putValue("countryCode", profile.getCountryCode());
            putValue("storeCountry", profile.getCountry());
            putValue("phoneNumber", profile.getPhoneNumber());
            putValue("email", profile.getEmailId());
            putValue("trialStatus", profile.getTrialStatus());
            putValue("maxPhotos", profile.getMaxPhotos());
        }
        // getMembership is dereferenced without a check, so a profile without a membership throws
        // here, after the keys above have already been applied.
        putValue("membershiplevel", profile.getMembership().getMembershipLevel());
        // Unlike the role checks above, this one uses the profile's own accessType.
        if ("owner".equals(profile.getAccessType())) {
            signUpDelivery = true;
            signUpPickup = true;
            signUpFromCar = true;
        } else {
            signUpDelivery = profile.isDelivery();
            signUpPickup = profile.isPickup();
            signUpFromCar = profile.isDriveThru();
        }

        putValue("isDelivery", signUpDelivery);
        putValue("isPickup", signUpPickup);
        putValue("isDriveThru", signUpFromCar);

    }

    /**
     * Kept in a separate file, so clear leaves the FCM token in place.
     */
    public void saveFcmToken(String token) {
        SharedPreferences preferences = ShabApp.getInstance().getSharedPreferences(fcmPreferenceFileKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(fcmTokenKey, token);
        editor.apply();
    }

    public void setUpdated(boolean updated) {
        prefs.edit().putBoolean(isUpdatedKey, updated).apply();
    }

    public void saveMaxPhotos(int maxPhotos) {
        // A negative count is ignored and the stored value is kept; zero is stored.
        if (maxPhotos >= 0) {
            putValue("maxPhotos", maxPhotos);
        }
    }


    /**
     * Wipes every key in the main file, including token and userId, so isLoggedIn returns false
     * afterwards.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * Returns null for a missing key. The cast is unchecked, so asking for the wrong type fails
     * with a ClassCastException where the caller uses the result, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        Map<String, ?> map = prefs.getAll();
        return (T) map.get(key);
    }

    /**
     * Returns aDefault only when the key is absent. A stored value whose type differs from
     * aDefault is still returned and fails at the caller's cast. Example: getValue("menuCount", 0)
     * with nothing stored gives 0.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T aDefault) {
        Map<String, ?> map = prefs.getAll();
        final Object o = map.get(key);
        return o != null ? (T) o : aDefault;
    }

    public String getToken() {
        return prefs.getString(tokenKey, "");
    }

    public String getFcmToken() {
        SharedPreferences preferences = ShabApp.getInstance().getSharedPreferences(fcmPreferenceFileKey, Context.MODE_PRIVATE);
        return preferences.getString(fcmTokenKey, "");
    }


    /**
     * Defaults to "delivery-store" when no productType has been saved.
     */
    public String getProductType() {
        return instance.getValue("productType", "delivery-store");
    }

    public String getRestId() {
        return prefs.getString("restId", "");
    }

    /**
     * Builds a new ProfileResponse from the stored keys, with a default for each missing one: tax
     * and service "0", paymentMethod "onTable", orderEnabled "inactive", storeType "restaurant"
     * and scanRadiusMeter 500. country, state and productType are stored by saveRestaurant but are
     * not copied here.
     */
    public ProfileResponse getRestaurantConfig() {
        // build the restaurant config from the stored values
        ProfileResponse record = new ProfileResponse();
        record.setRestaurantName(instance.getValue("restaurantName", ""));
        record.setType(instance.getValue("restaurantType", ""));
        record.setClosingTime(instance.getValue("closingTime", ""));
        record.setOpeningTime(instance.getValue("openingTime", ""));
        record.setRestLogo(instance.getValue("restaurantImageUrl", ""));
        record.setRestCoverLogo(instance.getValue("restaurantCoverImageUrl", ""));
        // The (int) cast unboxes an Integer, so a key stored as any other type throws a
        // ClassCastException here.
        record.setMenuCount((int) instance.getValue("menuCount", 0));
        record.setCurrency(instance.getValue("currency", ""));
        record.setCurrencySymbol(instance.getValue("currencySymbol", ""));
        record.setMaximumPersonOnTable(instance.getValue("maxPersonsPerTable", ""));
        record.setRestaurantLocationName(instance.getValue("locationName", ""));
        record.setTaxPer(instance.getValue("tax", "0"));
        record.setServicePer(instance.getValue("service", "0"));
        record.setPaymentMethod(instance.getValue("paymentMethod", "onTable"));
        record.setOrderEnable(instance.getValue("orderEnabled", "inactive"));
        record.setStoreType(instance.getValue("storeType", "restaurant"));
        record.setCustomerCount((int) instance.getValue("customersCount", 0));
        record.setReportCount((int) instance.getValue("reportTimes", 0));
        record.setBranch(instance.getValue("branch", ""));
        record.setMessage(instance.getValue("branch_MESSAGE", ""));

        record.setBuzzButtonText(instance.getValue("buzzText", ""));
        record.setWorkingZone((int) instance.getValue("scanRadiusMeter", 500));
        return record;
    }

    public String getStoreType() {
        return instance.getValue("storeType", "restaurant");
    }

    public String getUserId() {
        return prefs.getString(userIdKey, "");
    }

    public String getFullName() {
        return prefs.getString("fullName", "");
    }

    public String getPhoneNumber() {
        return prefs.getString("phoneNumber", "");
    }

    /**
     * Returns the stored zone as text, or "10" when none has been saved.
     */
    public String getZone() {
        return String.valueOf(getValue("zone", 10));
    }

    /**
     * True only for an owner or supervisor of a store whose storeType contains "delivery".
     */
    public boolean isDeliveryManager() {
        return (instance.isOwner() || instance.isSupervisor()) && instance.isDeliveryType();
    }

    /**
     * All three service flags default to true until a save has stored them.
     */
    public boolean isDelivery() {
        return prefs.getBoolean("isDelivery", true);
    }

    /**
     * Matches any storeType that contains "delivery", such as "delivery-store". With nothing
     * stored, the "restaurant" default gives false.
     */
    public boolean isDeliveryType() {
        String storeType = instance.getValue("storeType", "restaurant");
        return storeType.contains("delivery");
    }

    /**
     * Defaults to "byUser", so only a stored "direct" gives true.
     */
    public boolean isDirectSignUp() {
        String signUpMethod = prefs.getString("signUpMethod", "byUser");
        return "direct".equals(signUpMethod);
    }

    public boolean isDriveThru() {
        return prefs.getBoolean("isDriveThru", true);
    }

    public boolean isUpdated() {
        return prefs.getBoolean("isUpdated", false);
    }

    /**
     * Its default differs from isDeliveryType's: with no stored storeType this returns true while
     * isDeliveryType returns false.
     */
    public boolean isDeliveryStore() {
        String storeType = instance.getValue("storeType", "delivery-store");
        return storeType.contains("delivery-store");
    }

    /**
     * An exact, case-sensitive match on the stored accessType; an empty or missing role counts as
     * neither owner nor supervisor.
     */
    public boolean isOwner() {
        return "owner".equals(prefs.getString("accessType", ""));
    }

    public boolean isPickup() {
        return prefs.getBoolean("isPickup", true);
    }

    public boolean isSupervisor() {
        return "supervisor".equals(prefs.getString("accessType", ""));
    }

    /**
     * Signed in means a non-empty userId, so after clear, or before any user is saved, this gives
     * false.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(prefs.getString(userIdKey, ""));
    }

    /**
     * Promo codes are managed by the store's owner and supervisors. No server flag backs this;
     * for other staff the promo code screen stays empty.
     */
    public boolean isPromoCodeEnabled() {
        return isOwner() || isSupervisor();
    }


}
