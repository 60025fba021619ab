/*
 * Room database that exposes the app's DAOs through one lazily built shared instance and offers a
 * helper that clears stored data along with the current user.
 */
package com.jalriza.shabrest.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.dao.AdminDao;
import com.jalriza.shabrest.database.dao.DeviceTokenDao;
import com.jalriza.shabrest.database.dao.NotificationDao;
import com.jalriza.shabrest.database.dao.OrderDao;
import com.jalriza.shabrest.database.dao.TableDao;
import com.jalriza.shabrest.database.dao.TableNotificationDao;

import app.util.AppPreferences;

public abstract class AppDatabase extends RoomDatabase {

    public abstract TableDao tableDao();

    public abstract AdminDao adminDao();

    public abstract DeviceTokenDao deviceTokenDao();

    public abstract NotificationDao notificationDao();

    public abstract OrderDao storeOrdersDao();

    public abstract TableNotificationDao tableWithNotificationDao();

    private static AppDatabase INSTANCE;

    /**
     * The first call builds the instance from the application context, named after the app_name
     * string plus ".db"; later calls return it whatever context they pass. A schema change without
     * a migration drops the stored data, and queries are allowed on the main thread.
     */
    public static AppDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            Context appContext = context.getApplicationContext();
            INSTANCE = Room.databaseBuilder(appContext, AppDatabase.class,
                    context.getString(R.string.app_name) + ".db").fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }

    /**
     * Resets the "max_tables" preference to 0, empties the tables behind five of the DAOs, and
     * clears the user held by the app object.
     */
    public void deleteAllData() {
        AppPreferences.getInstance().putValue("max_tables", 0);
        tableDao().deleteAll();
        adminDao().deleteAll();
        deviceTokenDao().deleteAll();
        notificationDao().deleteAll();
        storeOrdersDao().deleteAll();

        ShabApp.getInstance().setUser(null);
    }
}
