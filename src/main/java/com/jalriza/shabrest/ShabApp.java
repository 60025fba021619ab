package com.jalriza.shabrest;

import android.app.Application;
import android.location.Location;

import com.jalriza.shabrest.database.AppDatabase;
import com.jalriza.shabrest.model.request.RegistrationRequest;
import com.jalriza.shabrest.model.response.RestaurantAccount;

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

    public static ShabApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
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
}
