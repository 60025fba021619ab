package com.jalriza.shabrest.database.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.jalriza.shabrest.database.entity.Admin;

import java.util.List;

/**
 * The store's staff (supervisors, waiters / drivers), stored in AdminModel. Implemented by
 * AdminDaoImpl.
 */
@Dao
public interface AdminDao {

    @Insert(onConflict = REPLACE)
    void insert(Admin admin);

    @Insert(onConflict = REPLACE)
    void insert(List<Admin> admins);

    @Update
    void update(Admin admin);

    @Delete
    void delete(Admin admin);

    @Query("DELETE FROM AdminModel")
    void deleteAll();

    /**
     * The staff of one access type ("supervisor", "waiter"), in the order they were stored.
     */
    @Query("SELECT * FROM AdminModel WHERE accessType = :accessType")
    List<Admin> getDataList(String accessType);
}
