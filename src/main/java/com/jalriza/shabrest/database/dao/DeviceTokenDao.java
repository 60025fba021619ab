package com.jalriza.shabrest.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/**
 * The FCM tokens of the store's other devices, stored in DeviceTokenModel. Implemented by
 * DeviceTokenDaoImpl.
 */
@Dao
public interface DeviceTokenDao {

    @Query("SELECT deviceToken FROM DeviceTokenModel")
    List<String> getDataList();

    @Query("DELETE FROM DeviceTokenModel")
    void deleteAll();
}
