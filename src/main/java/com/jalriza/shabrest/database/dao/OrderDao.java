/*
 * Declares Room reads and writes for StoreOrderModel rows as store Order entities. Most queries
 * filter on orderStatus and type, and the list queries return the newest first by createdAt. Both
 * updateOrderStatus forms change only status columns of the row with the given _id, leaving its
 * other fields as stored.
 */
package com.jalriza.shabrest.database.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.jalriza.shabrest.database.entity.store.Order;

import java.util.List;

/**
 * The delivery / pickup store orders, stored in StoreOrderModel. Implemented by StoreOrderDaoImpl.
 */
@Dao
public interface OrderDao {

    @Insert(onConflict = REPLACE)
    void insert(Order... order);

    @Insert(onConflict = REPLACE)
    void insert(List<Order> orders);

    @Update
    void update(Order... orders);

    @Delete
    void delete(Order order);

    @Query("Delete  FROM StoreOrderModel where _id= :id")
    void delete(String id);

    @Query("Delete  FROM StoreOrderModel where orderStatus= :status")
    void deleteByStatus(String status);

    @Query("DELETE FROM StoreOrderModel")
    void deleteAll();

    @Query("SELECT * FROM StoreOrderModel")
    List<Order> getAll();

    /**
     * Every order of one type except those whose status equals the value passed as exception.
     */
    @Query("SELECT * FROM StoreOrderModel where orderStatus != :exception and type =:type ORDER BY createdAt DESC")
    List<Order> getAll(String exception, String type);

    @Query("SELECT * FROM StoreOrderModel where orderStatus = :status ")
    List<Order> getAllNotReceivedOrdersList(String status);

    @Query("SELECT * FROM StoreOrderModel where _id= :id")
    Order getData(String id);

    /**
     * The single row with the highest rowId among those in the given status; null when no row has
     * it.
     */
    @Query("SELECT * FROM StoreOrderModel where orderStatus= :status ORDER BY rowId DESC limit 1")
    Order getNewOrder(String status);

    @Query("SELECT count(_id) FROM StoreOrderModel where orderStatus = :status and type =:type")
    int getNewOrdersCount(String status, String type);

    @Query("SELECT * FROM StoreOrderModel where orderStatus = :firstStatus or orderStatus = :secondStatus  ORDER BY createdAt DESC")
    List<Order> getOrdersHistory(String firstStatus, String secondStatus);

    /**
     * The parameters are bound by name, so their order in the signature does not matter; a row of
     * either type matches.
     */
    @Query("SELECT * FROM StoreOrderModel where orderStatus = :status and (type =:firstType or type =:secondType)  ORDER BY createdAt DESC")
    List<Order> getPickupDriveThruOrdersList(String status, String secondType, String firstType);

    @Query("SELECT * FROM StoreOrderModel where orderStatus = :status and type =:type ORDER BY createdAt DESC")
    List<Order> getSpecificOrdersList(String status, String type);

    @Query("UPDATE StoreOrderModel SET orderStatus=:status WHERE _id = :id")
    void updateOrderStatus(String id, String status);

    @Query("UPDATE StoreOrderModel SET orderStatus=:status, orderPaidStatus =:paidStatus WHERE _id = :id")
    void updateOrderStatus(String id, String status, String paidStatus);
}
