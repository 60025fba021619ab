package com.jalriza.shabrest;

import android.app.Application;
import android.location.Location;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalriza.shabrest.database.AppDatabase;
import com.jalriza.shabrest.model.request.RegistrationRequest;
import com.jalriza.shabrest.model.response.MenuCategory;
import com.jalriza.shabrest.model.response.MenuListResponse;
import com.jalriza.shabrest.model.response.QrCodeInfo;
import com.jalriza.shabrest.model.response.RestaurantAccount;

import java.util.List;

import app.util.AppPreferences;

/**
 * The application: holds the single instance and the session state shared by the screens.
 */
public class ShabApp extends Application {

    private static ShabApp instance;

    private boolean loggedIn;

    /** The signed-in account. */
    private RestaurantAccount user;

    /** The store being registered, filled screen by screen. */
    private RegistrationRequest registrationRequest;

    /** The last device location fetched. */
    private Location lastLocation;

    /** The menus last loaded, shown at once when the menu screen opens again. */
    private MenuListResponse menuListResponse;

    /** The default customization categories last loaded for linking to items. */
    private List<MenuCategory> cachedCategories;

    /** The restaurant or store whose photo library was picked by scanning its QR code. */
    private QrCodeInfo qrCodeInfo;

    /**
     * Whether the delivery home's preparing page shows the getting-started cards instead of its
     * orders list (StoreOrdersFragment2); cleared when newly arrived orders are shown.
     */
    private boolean hasOrders = false;

    public static ShabApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // SimpleDraweeView (ImageLoader) needs Fresco; push messages need the default FirebaseApp,
        // built from the google_services.xml string resources. Fresco keeps decoded bytes in Java
        // buffers: its native memory chunks need a library this host may not load.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
    }

    /**
     * The local Room database, built once on first use (queries are allowed on the main thread).
     */
    public AppDatabase getDatabase() {
        return AppDatabase.getDatabase(this);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setUser(RestaurantAccount user) {
        this.user = user;
    }

    public RegistrationRequest getRegistrationRequest() {
        return registrationRequest;
    }

    public void setRegistrationRequest(RegistrationRequest registrationRequest) {
        this.registrationRequest = registrationRequest;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * The Realtime Database that carries the live table notifications.
     */
    public FirebaseDatabase getFirebaseDatabase() {
        return FirebaseDatabase.getInstance();
    }

    /**
     * The root of that database; each restaurant's notifications are under its restId child.
     */
    public DatabaseReference getFirebaseReference() {
        return getFirebaseDatabase().getReference();
    }

    /**
     * The store's currency code (e.g. "IQD"), or its symbol while the store settings have not been
     * loaded yet.
     */
    public String getCurrency() {
        String currency = AppPreferences.getInstance().getValue("currency", "");
        return TextUtils.isEmpty(currency) ? getCurrencySymbol() : currency;
    }

    public String getCurrencySymbol() {
        return AppPreferences.getInstance().getValue("currencySymbol", "");
    }

    public MenuListResponse getMenuListResponse() {
        return menuListResponse;
    }

    public void setMenuListResponse(MenuListResponse menuListResponse) {
        this.menuListResponse = menuListResponse;
    }

    public List<MenuCategory> getCachedCategories() {
        return cachedCategories;
    }

    public void setCachedCategories(List<MenuCategory> cachedCategories) {
        this.cachedCategories = cachedCategories;
    }

    public QrCodeInfo getQrCodeInfo() {
        return qrCodeInfo;
    }

    public void setQrCodeInfo(QrCodeInfo qrCodeInfo) {
        this.qrCodeInfo = qrCodeInfo;
    }

    public boolean hasOrders() {
        return hasOrders;
    }

    public void setHasOrders(boolean hasOrders) {
        this.hasOrders = hasOrders;
    }

    /**
     * A driver: staff of a delivery store who is neither its owner nor a supervisor. The delivery
     * home hides the order cards from drivers.
     */
    public boolean isTestDriver() {
        AppPreferences prefs = AppPreferences.getInstance();
        return prefs.isLoggedIn() && prefs.isDeliveryType() && !prefs.isOwner() && !prefs.isSupervisor();
    }
}
