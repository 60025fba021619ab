/*
 * Declares the Room operations on NotificationModel, with each row read and written as a
 * database.entity Order; rows are matched by _id for single deletes and by tableId or type for
 * lookups. An insert whose key is already stored replaces that row.
 */
package com.jalriza.shabrest.database.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.jalriza.shabrest.database.entity.Order;

import java.util.List;

/**
 * The pending table notifications (orders, bill and waiter calls), stored in NotificationModel.
 * Implemented by NotificationDaoImpl.
 */
@Dao
public interface NotificationDao {

    @Insert(onConflict = REPLACE)
    void insert(Order... orders);

    @Insert(onConflict = REPLACE)
    void insert(List<Order> orders);

    @Delete
    void delete(Order order);

    @Update
    void update(Order... orders);

    @Query("Delete  FROM NotificationModel where _id= :id")
    void delete(String id);

    @Query("DELETE FROM NotificationModel")
    void deleteAll();

    @Query("SELECT * FROM NotificationModel")
    List<Order> getAll();

    /**
     * A table with several notifications still gives one Order, the first row returned; no match
     * gives null.
     */
    @Query("SELECT * FROM NotificationModel where tableId= :tableId")
    Order getNotification(String tableId);

    @Query("SELECT * FROM NotificationModel where tableId= :tableId")
    List<Order> getNotificationList(String tableId);

    @Query("SELECT COUNT(_id) FROM NotificationModel where type= :type")
    int getOrderCount(String type);
}
