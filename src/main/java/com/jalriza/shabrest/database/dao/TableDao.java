/*
 * Room data-access interface for TableModel rows, whose implementation Room generates; tables are
 * looked up or changed by entity, id, tableName or tableGroup.
 */
package com.jalriza.shabrest.database.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.jalriza.shabrest.database.TableModel;
import java.util.List;

@Dao
public interface TableDao {

    /**
     * With REPLACE, inserting a row whose primary key already exists replaces the stored row
     * instead of failing.
     */
    @Insert(onConflict = REPLACE)
    void insert(TableModel ... addTable);

    @Insert(onConflict = REPLACE)
    void insert(List<TableModel> tableModel);

    @Update
    void update(TableModel ... table);

    @Delete
    void delete(TableModel table);

    @Query("SELECT * FROM TableModel")
    List<TableModel> getAll();

    /**
     * Returns null when no row has that name.
     */
    @Query("SELECT * FROM TableModel where tableName = :tName")
    TableModel getTable(String tName);

    @Query("SELECT * FROM TableModel where id = :id")
    TableModel getTable(long id);

    /**
     * Echoes the name back, so a null result means no table with that name exists.
     */
    @Query("SELECT tableName FROM TableModel where tableName = :tName")
    String getTableName(String tName);

    @Query("SELECT * FROM TableModel WHERE tableGroup = :tableGroup")
    List<TableModel> getTableByGroup(int tableGroup);


    @Query("SELECT * FROM TableModel ORDER BY tableName ASC")
    List<TableModel> getAllInASC();

    @Query("SELECT * FROM TableModel ORDER BY tableGroup ASC")
    List<TableModel> getAllTableByGroup();

    @Query("DELETE FROM TableModel WHERE tableName = :tName")
    void delete(String tName);

    @Query("DELETE FROM TableModel")
    void deleteAll();

    /**
     * Changes only the tableFull column of rows whose tableName matches.
     */
    @Query("update TableModel set tableFull = :full where tableName = :tName")
    void updateTableFullStatus(String tName, boolean full);

}
