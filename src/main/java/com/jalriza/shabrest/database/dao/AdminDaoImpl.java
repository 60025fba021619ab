/*
 * Wraps each Admin write in a transaction on the shared RoomDatabase handle and reads rows back
 * through a pooled query. The constructor builds the insert, update and delete adapters and the
 * delete-all statement once, so every call reuses them. Each write method runs beginTransaction,
 * the statement, setTransactionSuccessful, then endTransaction in finally; a throw before the
 * success mark makes endTransaction roll the change back. getDataList binds its one argument,
 * walks the cursor and copies each column into a new Admin through its setters.
 */
package com.jalriza.shabrest.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalriza.shabrest.database.entity.Admin;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the AdminModel table, mapping each row to an Admin and back. Only the eight column
 * fields are stored; password, currentPassword, isNewData, the store-type flags and viewType are
 * not. Every write runs in its own transaction; every read closes its cursor and releases its
 * query in finally.
 */
public final class AdminDaoImpl implements AdminDao {
  /**
   * Database that all adapters and queries run against; every transaction is opened and closed on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Builds the INSERT OR REPLACE statement and binds an Admin's eight fields into it, one
   * placeholder per column.
   */
  private final EntityInsertionAdapter<Admin> __insertionAdapterOfAdmin;

  /**
   * Deletes by id only; the other fields of the Admin passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Admin> __deletionAdapterOfAdmin;

  /**
   * Rewrites all eight columns of the row whose id matches the Admin's id.
   */
  private final EntityDeletionOrUpdateAdapter<Admin> __updateAdapterOfAdmin;

  /**
   * Shared statement for deleteAll; it is acquired and released around each use rather than built
   * anew.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AdminDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdmin = new EntityInsertionAdapter<Admin>(__db) {
      @Override
      public String createQuery() {
        // An Admin whose id is already stored replaces that row.
        return "INSERT OR REPLACE INTO `AdminModel`(`id`,`adminId`,`restId`,`status`,`accessType`,`name`,`phoneNumber`,`countryCode`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers follow the column list of the INSERT: 1 is id, 2 is adminId, through 8
      // for countryCode. Each field is checked for null first because a null field has to be bound
      // with bindNull rather than passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, Admin value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAdminId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdminId());
        }
        if (value.getRestId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRestId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
        if (value.getAccessType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccessType());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhoneNumber());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
      }
    };
    this.__deletionAdapterOfAdmin = new EntityDeletionOrUpdateAdapter<Admin>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AdminModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Admin value) {
        // A null id binds NULL, and id = NULL is never true in SQL, so such an Admin deletes no
        // row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAdmin = new EntityDeletionOrUpdateAdapter<Admin>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 8 set the columns and placeholder 9 is the WHERE key.
        return "UPDATE OR ABORT `AdminModel` SET `id` = ?,`adminId` = ?,`restId` = ?,`status` = ?,`accessType` = ?,`name` = ?,`phoneNumber` = ?,`countryCode` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Admin value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAdminId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdminId());
        }
        if (value.getRestId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRestId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
        if (value.getAccessType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccessType());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhoneNumber());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        // The same id goes into placeholder 9, so the row is found by the value it is rewritten
        // with and the key never changes; a null id matches no row, so nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getId());
        }
      }
    };
    // Deletes every row of AdminModel and has no argument to bind.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AdminModel";
        return _query;
      }
    };
  }

  /**
   * A failure inside insert skips setTransactionSuccessful, so endTransaction undoes the write
   * before the exception leaves the method.
   */
  @Override
  public void insert(final Admin admin) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdmin.insert(admin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All admins of the list go in one transaction: if one fails, none is kept.
   */
  @Override
  public void insert(final List<Admin> admins) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdmin.insert(admins);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A row whose id is not stored is left untouched and no error is raised; OR ABORT only cancels
   * the statement when it breaks a table constraint.
   */
  @Override
  public void update(final Admin admin) {
    __db.beginTransaction();
    try {
      __updateAdapterOfAdmin.handle(admin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle runs the delete adapter's statement with the Admin's id bound.
   */
  @Override
  public void delete(final Admin admin) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAdmin.handle(admin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement is acquired before the transaction and released after endTransaction in finally,
   * so it returns to the shared slot even when the delete throws.
   */
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Each result row becomes a new Admin; with no match the returned list is empty, never null.
   */
  @Override
  public List<Admin> getDataList(final String accessType) {
    final String _sql = "SELECT * FROM AdminModel WHERE accessType = ?";
    // Takes a query object from Room's pool sized for one argument; the release in finally gives
    // it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null access type binds NULL, which matches no row.
    if (accessType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accessType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfAccessType = _cursor.getColumnIndexOrThrow("accessType");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("countryCode");
      // Presized to the row count, so adding the rows never grows the list.
      final List<Admin> _result = new ArrayList<Admin>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row and an empty result
      // skips the loop.
      while (_cursor.moveToNext()) {
        final Admin _item;
        _item = new Admin();
        final String _tmpId;
        // getString returns null for a NULL column, so null fields come back as null.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAdminId;
        _tmpAdminId = _cursor.getString(_cursorIndexOfAdminId);
        _item.setAdminId(_tmpAdminId);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _item.setRestId(_tmpRestId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpAccessType;
        _tmpAccessType = _cursor.getString(_cursorIndexOfAccessType);
        _item.setAccessType(_tmpAccessType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _item.setCountryCode(_tmpCountryCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement frees both even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
