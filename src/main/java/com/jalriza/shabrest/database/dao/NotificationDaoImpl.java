/*
 * Stores and loads Order objects in the NotificationModel SQLite table through Room, mapping 23
 * Order properties one-to-one onto columns of the same names. The constructor builds reusable
 * write helpers (an insert adapter, a delete adapter, an update adapter and two shared delete
 * statements), and each write method runs one of them inside its own transaction. The read methods
 * instead acquire a pooled RoomSQLiteQuery, copy each cursor row into a new Order, and close the
 * cursor and release the query before returning. The orderItems list is the only value that is not
 * stored as-is: EntityListConverter turns it into one string on write and back into a list on
 * read. Apart from construction with a database, no call order is required, and no method leaves a
 * transaction or cursor open on return.
 */
package com.jalriza.shabrest.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalriza.shabrest.database.EntityListConverter;
import com.jalriza.shabrest.database.entity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is tied to one RoomDatabase for its whole life; the only state it keeps between
 * calls is the set of prepared helpers below, so calls do not depend on one another.
 */
public final class NotificationDaoImpl implements NotificationDao {
  /**
   * Database that every helper is bound to and that supplies the transactions and queries used by
   * the methods below.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Order as one row and replaces any row it conflicts with; used by both insert
   * overloads.
   */
  private final EntityInsertionAdapter<Order> __insertionAdapterOfOrder;

  /**
   * Deletes the row whose _id equals the Order's id; no other field of the Order is read.
   */
  private final EntityDeletionOrUpdateAdapter<Order> __deletionAdapterOfOrder;

  /**
   * Rewrites every column of the row matched by the Order's id; used by update.
   */
  private final EntityDeletionOrUpdateAdapter<Order> __updateAdapterOfOrder;

  /**
   * Deletes by a bare id string, for callers that do not hold an Order.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Empties the table; it binds no arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds all five helpers once, so each DAO call reuses them instead of assembling SQL text and
   * binding code on every call.
   */
  public NotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrder = new EntityInsertionAdapter<Order>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row breaks a uniqueness constraint, SQLite removes
        // the clashing row and writes this one, so insert also serves as an upsert. The 23
        // placeholders follow the column list in order, and bind() below must fill them in exactly
        // that order.
        return "INSERT OR REPLACE INTO `NotificationModel`(`_id`,`restId`,`tableId`,`shabId`,`shabName`,`message`,`orderTotal`,`shabZone`,`shabScore`,`type`,`orderNumber`,`storeType`,`customerContact`,`deliveryCharge`,`collectionId`,`customerAddress`,`latitude`,`longitude`,`distance`,`phone`,`tax`,`storeScore`,`orderItems`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRestId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRestId());
        }
        if (value.getTableId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTableId());
        }
        if (value.getShabId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getShabId());
        }
        if (value.getShabName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShabName());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessage());
        }
        // These four values are bound with no null check because bindDouble and bindLong take
        // primitive arguments; they come back through getDouble and getInt on read.
        stmt.bindDouble(7, value.getOrderTotal());
        stmt.bindLong(8, value.getShabZone());
        stmt.bindLong(9, value.getShabScore());
        if (value.getType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getType());
        }
        stmt.bindLong(11, value.getOrderNumber());
        // From storeType on, the values are read straight from fields rather than getters, with
        // the same null-to-NULL rule.
        if (value.storeType == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.storeType);
        }
        if (value.customerContact == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.customerContact);
        }
        if (value.deliveryCharge == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.deliveryCharge);
        }
        if (value.collectionId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.collectionId);
        }
        if (value.customerAddress == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.customerAddress);
        }
        if (value.latitude == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.longitude);
        }
        if (value.distance == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.distance);
        }
        if (value.phone == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.phone);
        }
        if (value.tax == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.tax);
        }
        if (value.storeScore == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.storeScore);
        }
        final String _tmp;
        // The item list is stored as a single text column; if the converter returns null, the
        // column is set to NULL rather than to a string.
        _tmp = EntityListConverter.getString(value.getOrderItems());
        if (_tmp == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp);
        }
      }
    };
    this.__deletionAdapterOfOrder = new EntityDeletionOrUpdateAdapter<Order>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so deleting an Order removes the stored row with that _id
        // whatever its other fields hold.
        return "DELETE FROM `NotificationModel` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        // A null id binds NULL, and in SQL `_id = NULL` is never true, so no row is deleted in
        // that case.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfOrder = new EntityDeletionOrUpdateAdapter<Order>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1–23 set every column, including _id set to its own value, and placeholder
        // 24 selects the row; an Order whose id matches no row changes nothing and is not
        // inserted.
        return "UPDATE OR REPLACE `NotificationModel` SET `_id` = ?,`restId` = ?,`tableId` = ?,`shabId` = ?,`shabName` = ?,`message` = ?,`orderTotal` = ?,`shabZone` = ?,`shabScore` = ?,`type` = ?,`orderNumber` = ?,`storeType` = ?,`customerContact` = ?,`deliveryCharge` = ?,`collectionId` = ?,`customerAddress` = ?,`latitude` = ?,`longitude` = ?,`distance` = ?,`phone` = ?,`tax` = ?,`storeScore` = ?,`orderItems` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRestId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRestId());
        }
        if (value.getTableId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTableId());
        }
        if (value.getShabId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getShabId());
        }
        if (value.getShabName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShabName());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessage());
        }
        // Same order and binding rules as the insert adapter, so both stay in step with the column
        // list.
        stmt.bindDouble(7, value.getOrderTotal());
        stmt.bindLong(8, value.getShabZone());
        stmt.bindLong(9, value.getShabScore());
        if (value.getType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getType());
        }
        stmt.bindLong(11, value.getOrderNumber());
        if (value.storeType == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.storeType);
        }
        if (value.customerContact == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.customerContact);
        }
        if (value.deliveryCharge == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.deliveryCharge);
        }
        if (value.collectionId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.collectionId);
        }
        if (value.customerAddress == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.customerAddress);
        }
        if (value.latitude == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.longitude);
        }
        if (value.distance == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.distance);
        }
        if (value.phone == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.phone);
        }
        if (value.tax == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.tax);
        }
        if (value.storeScore == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.storeScore);
        }
        final String _tmp;
        _tmp = EntityListConverter.getString(value.getOrderItems());
        if (_tmp == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp);
        }
        // The 24th value is the WHERE key; a null id matches no row, so the update is a no-op.
        if (value.getId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the delete adapter, but keyed on a string the caller passes in.
        final String _query = "Delete  FROM NotificationModel where _id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row in the table is removed.
        final String _query = "DELETE FROM NotificationModel";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Order... bar) {
    // All given Orders are written in one transaction: if any row throws before
    // setTransactionSuccessful, endTransaction rolls back the rows already written. For example,
    // if insert(a, b, c) fails on c, neither a nor b is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrder.insert(bar);
      // This must be the last step inside try; anything that throws after it would still be
      // committed by endTransaction.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs on every path, so the database is never left in an open transaction;
      // it commits only if the success mark was set.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Order> objectList) {
    // List form of the varargs insert, with the same all-or-nothing transaction around the whole
    // list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrder.insert(objectList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Order order) {
    // The transaction wraps one delete so it commits with the same begin, mark and end pattern as
    // the other writes.
    __db.beginTransaction();
    try {
      // handle returns how many rows were removed; the count is discarded, so deleting an Order
      // that is not stored passes without error.
      __deletionAdapterOfOrder.handle(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Order... foo) {
    // All given Orders are updated in one transaction; each is matched only by its id, and Orders
    // without a stored row are skipped by SQL rather than reported.
    __db.beginTransaction();
    try {
      __updateAdapterOfOrder.handleMultiple(foo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String orderId) {
    // acquire hands out the shared compiled statement; the matching release in finally must run on
    // every path so the statement can be handed out again on later calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // A null id is bound as NULL, which matches no row under `_id= ?`, so the call removes
      // nothing.
      if (orderId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, orderId);
      }
      // The number of deleted rows is returned by executeUpdateDelete but not used, so a missing
      // id is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens after the transaction ends, so the statement is freed only once its work
      // is committed or rolled back.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Same acquire, execute and release pattern as delete(String), without any argument to bind.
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

  @Override
  public List<Order> getAll() {
    // Runs outside any transaction, and with no ORDER BY the row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM NotificationModel";
    // Takes a query object from Room's pool with zero argument slots; it is returned to the pool
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, which makes a schema mismatch fail
      // fast.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfRestoId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfTableId = _cursor.getColumnIndexOrThrow("tableId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderTotal = _cursor.getColumnIndexOrThrow("orderTotal");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("customerAddress");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      // Sized to the row count up front; an empty table yields an empty list, never null.
      final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Order _item;
        _item = new Order();
        final String _tmpId;
        // getString returns null for a NULL cell, so nullable text columns come back as null
        // fields.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRestoId;
        _tmpRestoId = _cursor.getString(_cursorIndexOfRestoId);
        _item.setRestId(_tmpRestoId);
        final String _tmpTableId;
        _tmpTableId = _cursor.getString(_cursorIndexOfTableId);
        _item.setTableId(_tmpTableId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _item.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _item.setShabName(_tmpShabName);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final double _tmpOrderTotal;
        // For a NULL cell, SQLite's Android cursor returns 0 from getDouble and getInt, so a NULL
        // orderTotal comes back as 0.0 and a NULL shabZone as 0.
        _tmpOrderTotal = _cursor.getDouble(_cursorIndexOfOrderTotal);
        _item.setOrderTotal(_tmpOrderTotal);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _item.setShabZone(_tmpShabZone);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _item.setShabScore(_tmpShabScore);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _item.setOrderNumber(_tmpOrderNumber);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        // These columns are assigned straight to fields, mirroring how bind() reads them.
        _item.storeType = _tmpStoreType;
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _item.customerContact = _tmpCustomerContact;
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _item.deliveryCharge = _tmpDeliveryCharge;
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.collectionId = _tmpCollectionId;
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _item.customerAddress = _tmpCustomerAddress;
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _item.distance = _tmpDistance;
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.phone = _tmpPhone;
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _item.tax = _tmpTax;
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        _item.storeScore = _tmpStoreScore;
        final String _tmp;
        // The stored string is handed back to EntityListConverter, the reverse of the conversion
        // done in bind(); the list stored on the Order is whatever getList returns, including for
        // a NULL cell.
        _tmp = _cursor.getString(_cursorIndexOfOrderItems);
        _item.setOrderItems(EntityListConverter.getList(_tmp));
        // Rows are added in cursor order, one new Order per row.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query run even if mapping throws, so neither
      // stays held after the call.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Order getNotification(final String orderId) {
    // The argument is compared with the tableId column, not with _id.
    final String _sql = "SELECT * FROM NotificationModel where tableId= ?";
    // One argument slot is reserved for the single placeholder, which is filled at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and `tableId= NULL` matches nothing, so the method then returns
    // null.
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    // Like getAll, this query runs outside a transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfRestoId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfTableId = _cursor.getColumnIndexOrThrow("tableId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderTotal = _cursor.getColumnIndexOrThrow("orderTotal");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("customerAddress");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      final Order _result;
      // Only the first row is mapped; if several rows share the tableId, the rest are ignored, and
      // without ORDER BY which row comes first is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new Order();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpRestoId;
        _tmpRestoId = _cursor.getString(_cursorIndexOfRestoId);
        _result.setRestId(_tmpRestoId);
        final String _tmpTableId;
        _tmpTableId = _cursor.getString(_cursorIndexOfTableId);
        _result.setTableId(_tmpTableId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _result.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _result.setShabName(_tmpShabName);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _result.setMessage(_tmpMessage);
        final double _tmpOrderTotal;
        _tmpOrderTotal = _cursor.getDouble(_cursorIndexOfOrderTotal);
        _result.setOrderTotal(_tmpOrderTotal);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _result.setShabZone(_tmpShabZone);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _result.setShabScore(_tmpShabScore);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _result.setOrderNumber(_tmpOrderNumber);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        _result.storeType = _tmpStoreType;
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _result.customerContact = _tmpCustomerContact;
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _result.deliveryCharge = _tmpDeliveryCharge;
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _result.collectionId = _tmpCollectionId;
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _result.customerAddress = _tmpCustomerAddress;
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.latitude = _tmpLatitude;
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.longitude = _tmpLongitude;
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _result.distance = _tmpDistance;
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.phone = _tmpPhone;
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _result.tax = _tmpTax;
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        _result.storeScore = _tmpStoreScore;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfOrderItems);
        _result.setOrderItems(EntityListConverter.getList(_tmp));
      } else {
        // No matching row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Order> getNotificationList(final String orderId) {
    // Same filter as getNotification, but every matching row is returned rather than only the
    // first.
    final String _sql = "SELECT * FROM NotificationModel where tableId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument matches no row, so the result is then an empty list.
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfRestoId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfTableId = _cursor.getColumnIndexOrThrow("tableId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderTotal = _cursor.getColumnIndexOrThrow("orderTotal");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("customerAddress");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      // The list holds one Order per matching row and is empty, not null, when nothing matches.
      final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Order _item;
        _item = new Order();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRestoId;
        _tmpRestoId = _cursor.getString(_cursorIndexOfRestoId);
        _item.setRestId(_tmpRestoId);
        final String _tmpTableId;
        _tmpTableId = _cursor.getString(_cursorIndexOfTableId);
        _item.setTableId(_tmpTableId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _item.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _item.setShabName(_tmpShabName);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final double _tmpOrderTotal;
        _tmpOrderTotal = _cursor.getDouble(_cursorIndexOfOrderTotal);
        _item.setOrderTotal(_tmpOrderTotal);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _item.setShabZone(_tmpShabZone);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _item.setShabScore(_tmpShabScore);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _item.setOrderNumber(_tmpOrderNumber);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        _item.storeType = _tmpStoreType;
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _item.customerContact = _tmpCustomerContact;
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _item.deliveryCharge = _tmpDeliveryCharge;
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.collectionId = _tmpCollectionId;
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _item.customerAddress = _tmpCustomerAddress;
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _item.distance = _tmpDistance;
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.phone = _tmpPhone;
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _item.tax = _tmpTax;
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        _item.storeScore = _tmpStoreScore;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfOrderItems);
        // The item list is rebuilt from its stored string exactly as in getAll.
        _item.setOrderItems(EntityListConverter.getList(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getOrderCount(final String orderId) {
    // Counts rows whose type equals the argument; COUNT(_id) skips rows whose _id is NULL. For
    // example, with three rows of type "a" and one of type "b", passing "a" returns 3.
    final String _sql = "SELECT COUNT(_id) FROM NotificationModel where type= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument matches no row under `type= ?`, so the count is then 0.
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate COUNT always returns exactly one row, so the result is read from column 0;
      // the else branch is a fallback that yields 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, as in the other reads.
      _cursor.close();
      _statement.release();
    }
  }
}
