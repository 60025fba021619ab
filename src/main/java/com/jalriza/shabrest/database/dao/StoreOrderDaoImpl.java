/*
 * Stores and reads Order records in the StoreOrderModel SQLite table through a Room database
 * handle, as the OrderDao implementation. The constructor builds an insert adapter, a delete
 * adapter, an update adapter and five shared statements once. Each write method borrows one of
 * them, binds its arguments by position and runs it inside a transaction that commits only if
 * nothing throws. Read methods bind their filters into a pooled query, look up the 33 column
 * positions by name, copy each row into a new Order, and release the cursor and query in a finally
 * block. The orderItems list travels as one string through StoreOrderListConverter in both
 * directions.
 */
package com.jalriza.shabrest.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalriza.shabrest.database.StoreOrderListConverter;
import com.jalriza.shabrest.database.entity.store.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the OrderDao interface.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StoreOrderDaoImpl implements OrderDao {
  // Database handle shared by every adapter and statement below. Write methods open and close
  // transactions on it, and read methods run their pooled queries through it.
  private final RoomDatabase __db;

  // Writes a whole Order as one row using INSERT OR REPLACE. Both insert overloads use it and wrap
  // it in a transaction.
  private final EntityInsertionAdapter<Order> __insertionAdapterOforder;

  // Removes a row by the _id of a passed Order. Every other field of that Order is ignored when
  // matching.
  private final EntityDeletionOrUpdateAdapter<Order> __deletionAdapterOforder;

  // Rewrites every column of the row whose _id equals the Order's id. An Order whose id matches no
  // row changes nothing and inserts nothing.
  private final EntityDeletionOrUpdateAdapter<Order> __updateAdapterOforder;

  // Reused statement that changes only orderStatus of one row, leaving orderPaidStatus and all
  // other columns as stored.
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatus;

  // Reused statement that sets orderStatus and orderPaidStatus together on one row, so both change
  // in the same write.
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusWithPaid;

  // Reused statement that deletes by a bare id string, for callers that hold an id but no Order
  // object.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reused statement that removes every row whose orderStatus equals the bound value. It may
  // remove many rows or none.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByStatus;

  // Reused statement that empties the whole table. It takes no arguments.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // No statement runs here. The adapters and statements only hold their SQL text and binding code
  // until a DAO method uses them.
  public StoreOrderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds one Order into the 33 placeholders of the insert. The bind order below must match the
    // column list position by position, because SQLite's loose typing would usually store a
    // swapped value under the wrong column without complaint.
    this.__insertionAdapterOforder = new EntityInsertionAdapter<Order>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, an order whose values clash with a PRIMARY KEY or UNIQUE
        // constraint replaces the existing row: the old row is deleted and the new one written.
        // Every column is overwritten, including those the new Order leaves null or zero. For
        // example, re-inserting an order built without a message sets message back to NULL.
        return "INSERT OR REPLACE INTO `StoreOrderModel`(`_id`,`collectionId`,`deliveryAddress`,`deliveryCharge`,`distance`,`latitude`,`longitude`,`orderNumber`,`phone`,`restId`,`shabId`,`shabName`,`shabScore`,`shabZone`,`storeType`,`subTotal`,`tax`,`taxAmount`,`totalAmount`,`type`,`customerContact`,`message`,`orderStatus`,`orderPaidStatus`,`storeScore`,`createdAt`,`timeOfReceive`,`adminName`,`isDeliveryChargeDeleted`,`promoCode`,`promoCodeValue`,`promoCodePercentage`,`orderItems`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Reference values are null-checked and bound with bindNull when absent, so a missing string
      // is stored as SQL NULL, not as text. Values bound without a check go in as they are.
      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        // The id is the first column in the list. The deletion and update adapters locate rows
        // with the same getter, so the value written here is what they must match later.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCollectionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCollectionId());
        }
        // The deliveryAddress column is filled from getCustomerAddress and read back through
        // setCustomerAddress. The Java and SQL names differ, so renaming either side means keeping
        // every mapping in this class in step.
        if (value.getCustomerAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCustomerAddress());
        }
        if (value.getDeliveryCharge() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeliveryCharge());
        }
        if (value.getDistance() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDistance());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLongitude());
        }
        // orderNumber goes in with bindLong and no null check, like shabScore and shabZone below.
        // The readers take it back with getInt into an int.
        stmt.bindLong(8, value.getOrderNumber());
        if (value.getPhone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhone());
        }
        if (value.getRestId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRestId());
        }
        if (value.getShabId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getShabId());
        }
        if (value.getShabName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getShabName());
        }
        // shabScore and shabZone are written as integers with no null branch. The readers copy
        // them back with getInt.
        stmt.bindLong(13, value.getShabScore());
        stmt.bindLong(14, value.getShabZone());
        if (value.getStoreType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStoreType());
        }
        // subTotal, taxAmount and totalAmount are stored as doubles, while tax between them is
        // stored as text. The tax and taxAmount columns therefore hold different SQL types.
        stmt.bindDouble(16, value.getSubTotal());
        if (value.getTax() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTax());
        }
        stmt.bindDouble(18, value.getTaxAmount());
        stmt.bindDouble(19, value.getTotalAmount());
        if (value.getType() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getType());
        }
        if (value.getCustomerContact() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCustomerContact());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMessage());
        }
        if (value.getOrderStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOrderStatus());
        }
        if (value.getOrderPaidStatus() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getOrderPaidStatus());
        }
        // storeScore, createdAt and timeOfReceive are read from Order fields directly rather than
        // through getters. The readers write them back the same way, so renaming those fields
        // means editing every mapping in this class.
        final String _tmp=value.storeScore;
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        // createdAt is stored as text, and the sorted list queries order on this column. How these
        // strings are formatted therefore decides that order; no date is parsed here.
        final String _tmp_1=value.createdAt;
        if (_tmp_1 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_1);
        }
        final String _tmp_2=value.timeOfReceive;
        if (_tmp_2 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_2);
        }
        if (value.getAdminName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAdminName());
        }
        // The boolean becomes 1 for true and 0 for false. The readers treat any non-zero value as
        // true.
        final int _tmp_3=value.isDeliveryChargeDeleted()?1:0;
        stmt.bindLong(29, _tmp_3);
        if (value.getPromoCode() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPromoCode());
        }
        // promoCodeValue goes in through bindDouble but is read back with getFloat. A value such
        // as 2.5 survives the round trip, while one needing more precision than a float holds
        // comes back rounded.
        stmt.bindDouble(31, value.getPromoCodeValue());
        stmt.bindLong(32, value.getPromoCodePercentage());
        // The item list is flattened into one string by StoreOrderListConverter.getString. If the
        // converter yields null, the column holds NULL. The readers hand whatever is stored to
        // StoreOrderListConverter.getList.
        final String _tmp_4 = StoreOrderListConverter.getString(value.getOrderItems());
        if (_tmp_4 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, _tmp_4);
        }
      }
    };
    // Deletion matches on _id only. Deleting an Order removes the row with that id even if the
    // row's other stored fields differ from the object's.
    this.__deletionAdapterOforder = new EntityDeletionOrUpdateAdapter<Order>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StoreOrderModel` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        // A null id is bound as NULL. In SQL, _id = NULL is never true, so such an Order deletes
        // nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Update binder: the same 33 values as the insert binder, plus the id once more for the WHERE
    // clause.
    this.__updateAdapterOforder = new EntityDeletionOrUpdateAdapter<Order>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE writes every column of the row found by _id. If the new values collide
        // with a PRIMARY KEY or UNIQUE constraint on another row, SQLite deletes that other row
        // first instead of failing.
        return "UPDATE OR REPLACE `StoreOrderModel` SET `_id` = ?,`collectionId` = ?,`deliveryAddress` = ?,`deliveryCharge` = ?,`distance` = ?,`latitude` = ?,`longitude` = ?,`orderNumber` = ?,`phone` = ?,`restId` = ?,`shabId` = ?,`shabName` = ?,`shabScore` = ?,`shabZone` = ?,`storeType` = ?,`subTotal` = ?,`tax` = ?,`taxAmount` = ?,`totalAmount` = ?,`type` = ?,`customerContact` = ?,`message` = ?,`orderStatus` = ?,`orderPaidStatus` = ?,`storeScore` = ?,`createdAt` = ?,`timeOfReceive` = ?,`adminName` = ?,`isDeliveryChargeDeleted` = ?,`promoCode` = ?,`promoCodeValue` = ?,`promoCodePercentage` = ?,`orderItems` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        // Positions 1 to 33 follow the same order as the insert binder. A change to one column
        // list must be repeated in the other and in the SQL strings.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCollectionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCollectionId());
        }
        if (value.getCustomerAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCustomerAddress());
        }
        if (value.getDeliveryCharge() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeliveryCharge());
        }
        if (value.getDistance() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDistance());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLongitude());
        }
        stmt.bindLong(8, value.getOrderNumber());
        if (value.getPhone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhone());
        }
        if (value.getRestId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRestId());
        }
        if (value.getShabId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getShabId());
        }
        if (value.getShabName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getShabName());
        }
        stmt.bindLong(13, value.getShabScore());
        stmt.bindLong(14, value.getShabZone());
        if (value.getStoreType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStoreType());
        }
        stmt.bindDouble(16, value.getSubTotal());
        if (value.getTax() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTax());
        }
        stmt.bindDouble(18, value.getTaxAmount());
        stmt.bindDouble(19, value.getTotalAmount());
        if (value.getType() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getType());
        }
        if (value.getCustomerContact() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCustomerContact());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMessage());
        }
        if (value.getOrderStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOrderStatus());
        }
        if (value.getOrderPaidStatus() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getOrderPaidStatus());
        }
        final String _tmp=value.storeScore;
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        final String _tmp_1=value.createdAt;
        if (_tmp_1 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_1);
        }
        final String _tmp_2=value.timeOfReceive;
        if (_tmp_2 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_2);
        }
        if (value.getAdminName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAdminName());
        }
        final int _tmp_3=value.isDeliveryChargeDeleted()?1:0;
        stmt.bindLong(29, _tmp_3);
        if (value.getPromoCode() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPromoCode());
        }
        stmt.bindDouble(31, value.getPromoCodeValue());
        stmt.bindLong(32, value.getPromoCodePercentage());
        // orderItems is serialized again here, since the update rewrites the list column in full
        // along with everything else.
        final String _tmp_4 = StoreOrderListConverter.getString(value.getOrderItems());
        if (_tmp_4 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, _tmp_4);
        }
        // Position 34 fills WHERE _id and carries the same id as position 1, so the row keeps its
        // key and is found by it. A null id matches no row and nothing changes.
        if (value.getId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getId());
        }
      }
    };
    // Position 1 is the new orderStatus and position 2 is the _id. The two-argument
    // updateOrderStatus binds them in that order even though it takes id first.
    this.__preparedStmtOfUpdateOrderStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE StoreOrderModel SET orderStatus=? WHERE _id = ?";
        return _query;
      }
    };
    // Positions: 1 is orderStatus, 2 is orderPaidStatus, 3 is _id.
    this.__preparedStmtOfUpdateOrderStatusWithPaid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE StoreOrderModel SET orderStatus=?, orderPaidStatus =? WHERE _id = ?";
        return _query;
      }
    };
    // Plain DELETE by _id. It removes zero or more rows without raising an error.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "Delete  FROM StoreOrderModel where _id= ?";
        return _query;
      }
    };
    // Matches orderStatus by exact equality, so a status value that differs in any character
    // removes nothing.
    this.__preparedStmtOfDeleteByStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "Delete  FROM StoreOrderModel where orderStatus= ?";
        return _query;
      }
    };
    // With no bound arguments, deleteAll can execute this right after acquiring it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM StoreOrderModel";
        return _query;
      }
    };
  }

  // Removes the row with the given order's id inside a transaction. The row count returned by
  // handle is discarded, so callers cannot tell whether anything was deleted.
  @Override
  public void delete(Order order) {
    // If a transaction is already open on this thread, this one nests inside it. On Android, a
    // nested transaction that is not marked successful makes the outer one roll back as well.
    __db.beginTransaction();
    try {
      __deletionAdapterOforder.handle(order);
      // Reached only after the delete returns. An exception from handle skips this line, and
      // endTransaction then rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when handle throws, so the transaction is always closed. Without it the database
      // would be left inside an open transaction on this thread.
      __db.endTransaction();
    }
  }

  // Deletes by an id string using the shared compiled statement, which is borrowed here and handed
  // back in the finally block.
  @Override
  public void delete(String id) {
    // The statement is borrowed before the transaction starts and returned after it ends. Release
    // therefore happens on every path, including a failed bind or execute.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Passing null leaves the table untouched, for the same NULL-comparison reason as the Order
      // overload.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Returns the number of removed rows, which this method drops. Zero rows for an unknown id
      // is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement lets the next call reuse the same compiled SQL instead of
      // compiling a fresh one.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Empties the table with one statement inside a transaction. There is nothing to bind between
  // acquire and execute.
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

  // Removes every order in one status with a single statement. Either all matching rows go, or on
  // failure none do.
  @Override
  public void deleteByStatus(String status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // With a null status, orderStatus = NULL matches no row, not even rows whose orderStatus is
      // itself NULL.
      if (status == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, status);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByStatus.release(_stmt);
    }
  }

  // Loads every stored order without a filter. There is no ORDER BY, so row order is whatever
  // SQLite returns and should not be relied on.
  @Override
  public List<Order> getAll() {
    final String _sql = "SELECT * FROM StoreOrderModel";
    // Takes a query object from Room's shared pool, sized for zero arguments. It must be released
    // after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is opened just before the try, so every later step runs inside it and the cursor
    // is closed on each of those paths.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException for a missing name, so a table lacking any of these columns fails
      // here before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      // deliveryAddress feeds setCustomerAddress below, matching the mismatched names used in the
      // binders.
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("deliveryAddress");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfSubTotal = _cursor.getColumnIndexOrThrow("subTotal");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfTotalAmount = _cursor.getColumnIndexOrThrow("totalAmount");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderStatus = _cursor.getColumnIndexOrThrow("orderStatus");
      final int _cursorIndexOfOrderPaidStatus = _cursor.getColumnIndexOrThrow("orderPaidStatus");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTimeOfReceive = _cursor.getColumnIndexOrThrow("timeOfReceive");
      final int _cursorIndexOfAdminName = _cursor.getColumnIndexOrThrow("adminName");
      final int _cursorIndexOfIsDeliveryChargeDeleted = _cursor.getColumnIndexOrThrow("isDeliveryChargeDeleted");
      final int _cursorIndexOfPromoCode = _cursor.getColumnIndexOrThrow("promoCode");
      final int _cursorIndexOfPromoCodeValue = _cursor.getColumnIndexOrThrow("promoCodeValue");
      final int _cursorIndexOfPromoCodePercentage = _cursor.getColumnIndexOrThrow("promoCodePercentage");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      // The list is presized to the cursor's row count, so adding rows does not grow it. An empty
      // table yields an empty list, not null.
      final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final Order _item;
        // A fresh Order is built per row, and every field is copied from its column in turn.
        _item = new Order();
        final String _tmpId_1;
        _tmpId_1 = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId_1);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _item.setCustomerAddress(_tmpCustomerAddress);
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _item.setDeliveryCharge(_tmpDeliveryCharge);
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpOrderNumber;
        // Integer columns come back through getInt. On the platform SQLite cursor a stored NULL
        // reads as 0, so here an absent number cannot be told apart from zero.
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _item.setOrderNumber(_tmpOrderNumber);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _item.setRestId(_tmpRestId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _item.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _item.setShabName(_tmpShabName);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _item.setShabScore(_tmpShabScore);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _item.setShabZone(_tmpShabZone);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        _item.setStoreType(_tmpStoreType);
        final double _tmpSubTotal;
        _tmpSubTotal = _cursor.getDouble(_cursorIndexOfSubTotal);
        _item.setSubTotal(_tmpSubTotal);
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _item.setTax(_tmpTax);
        final double _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getDouble(_cursorIndexOfTaxAmount);
        _item.setTaxAmount(_tmpTaxAmount);
        final double _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
        _item.setTotalAmount(_tmpTotalAmount);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _item.setCustomerContact(_tmpCustomerContact);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpOrderStatus;
        _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
        _item.setOrderStatus(_tmpOrderStatus);
        final String _tmpOrderPaidStatus;
        _tmpOrderPaidStatus = _cursor.getString(_cursorIndexOfOrderPaidStatus);
        _item.setOrderPaidStatus(_tmpOrderPaidStatus);
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        // storeScore is assigned to the field directly, mirroring how the binders read it.
        _item.storeScore = _tmpStoreScore;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.createdAt = _tmpCreatedAt;
        final String _tmpTimeOfReceive;
        _tmpTimeOfReceive = _cursor.getString(_cursorIndexOfTimeOfReceive);
        _item.timeOfReceive = _tmpTimeOfReceive;
        final String _tmpAdminName;
        _tmpAdminName = _cursor.getString(_cursorIndexOfAdminName);
        _item.setAdminName(_tmpAdminName);
        final boolean _tmpIsDeliveryChargeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeliveryChargeDeleted);
        // Any non-zero value reads as true: stored 1 gives true, 0 gives false, and a stored 2
        // would also give true.
        _tmpIsDeliveryChargeDeleted = _tmp != 0;
        _item.setDeliveryChargeDeleted(_tmpIsDeliveryChargeDeleted);
        final String _tmpPromoCode;
        _tmpPromoCode = _cursor.getString(_cursorIndexOfPromoCode);
        _item.setPromoCode(_tmpPromoCode);
        final float _tmpPromoCodeValue;
        // Read as a float although written with bindDouble, so the value is rounded to float
        // precision here. A stored 0.1, for example, returns as the float closest to 0.1.
        _tmpPromoCodeValue = _cursor.getFloat(_cursorIndexOfPromoCodeValue);
        _item.setPromoCodeValue(_tmpPromoCodeValue);
        final int _tmpPromoCodePercentage;
        _tmpPromoCodePercentage = _cursor.getInt(_cursorIndexOfPromoCodePercentage);
        _item.setPromoCodePercentage(_tmpPromoCodePercentage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOrderItems);
        // The stored string goes back through StoreOrderListConverter.getList. A NULL column
        // passes null to the converter, and what the Order then holds depends on that converter.
        _item.setOrderItems(StoreOrderListConverter.getList(_tmp_1));
        _result.add(_item);
      }
      // The finally block still runs after this return, so the caller gets the fully built list
      // and the cursor is closed afterwards.
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, because the query object returns
      // to the pool for another caller to rebind.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns orders of one type whose status differs from exception, newest createdAt first. For
  // example, with type T and exception A, T rows in statuses A, B and NULL yield only the B row.
  @Override
  public List<Order> getAll(String exception, String type) {
    // Comparing a NULL stored status with != gives NULL rather than true, which is why orders with
    // no orderStatus are left out. The sort uses createdAt values exactly as stored.
    final String _sql = "SELECT * FROM StoreOrderModel where orderStatus != ? and type =? ORDER BY createdAt DESC";
    // The pooled query is sized for two arguments, matching the two placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null exception makes orderStatus != NULL unknown for every row, so the method returns an
    // empty list.
    if (exception == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, exception);
    }
    // The argument index is set explicitly so the type filter lands on the second placeholder,
    // matching the SQL text.
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every read method repeats this column lookup and the per-field copy below. A column added
      // to the table must be added to the binders and to each copy, or it is never loaded.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("deliveryAddress");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfSubTotal = _cursor.getColumnIndexOrThrow("subTotal");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfTotalAmount = _cursor.getColumnIndexOrThrow("totalAmount");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderStatus = _cursor.getColumnIndexOrThrow("orderStatus");
      final int _cursorIndexOfOrderPaidStatus = _cursor.getColumnIndexOrThrow("orderPaidStatus");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTimeOfReceive = _cursor.getColumnIndexOrThrow("timeOfReceive");
      final int _cursorIndexOfAdminName = _cursor.getColumnIndexOrThrow("adminName");
      final int _cursorIndexOfIsDeliveryChargeDeleted = _cursor.getColumnIndexOrThrow("isDeliveryChargeDeleted");
      final int _cursorIndexOfPromoCode = _cursor.getColumnIndexOrThrow("promoCode");
      final int _cursorIndexOfPromoCodeValue = _cursor.getColumnIndexOrThrow("promoCodeValue");
      final int _cursorIndexOfPromoCodePercentage = _cursor.getColumnIndexOrThrow("promoCodePercentage");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      // As in the unfiltered getAll, an empty match yields an empty list rather than null.
      final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Order _item;
        _item = new Order();
        final String _tmpId_1;
        _tmpId_1 = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId_1);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _item.setCustomerAddress(_tmpCustomerAddress);
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _item.setDeliveryCharge(_tmpDeliveryCharge);
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _item.setOrderNumber(_tmpOrderNumber);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _item.setRestId(_tmpRestId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _item.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _item.setShabName(_tmpShabName);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _item.setShabScore(_tmpShabScore);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _item.setShabZone(_tmpShabZone);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        _item.setStoreType(_tmpStoreType);
        final double _tmpSubTotal;
        _tmpSubTotal = _cursor.getDouble(_cursorIndexOfSubTotal);
        _item.setSubTotal(_tmpSubTotal);
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _item.setTax(_tmpTax);
        final double _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getDouble(_cursorIndexOfTaxAmount);
        _item.setTaxAmount(_tmpTaxAmount);
        final double _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
        _item.setTotalAmount(_tmpTotalAmount);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _item.setCustomerContact(_tmpCustomerContact);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpOrderStatus;
        _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
        _item.setOrderStatus(_tmpOrderStatus);
        final String _tmpOrderPaidStatus;
        _tmpOrderPaidStatus = _cursor.getString(_cursorIndexOfOrderPaidStatus);
        _item.setOrderPaidStatus(_tmpOrderPaidStatus);
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        _item.storeScore = _tmpStoreScore;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.createdAt = _tmpCreatedAt;
        final String _tmpTimeOfReceive;
        _tmpTimeOfReceive = _cursor.getString(_cursorIndexOfTimeOfReceive);
        _item.timeOfReceive = _tmpTimeOfReceive;
        final String _tmpAdminName;
        _tmpAdminName = _cursor.getString(_cursorIndexOfAdminName);
        _item.setAdminName(_tmpAdminName);
        final boolean _tmpIsDeliveryChargeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeliveryChargeDeleted);
        _tmpIsDeliveryChargeDeleted = _tmp != 0;
        _item.setDeliveryChargeDeleted(_tmpIsDeliveryChargeDeleted);
        final String _tmpPromoCode;
        _tmpPromoCode = _cursor.getString(_cursorIndexOfPromoCode);
        _item.setPromoCode(_tmpPromoCode);
        final float _tmpPromoCodeValue;
        _tmpPromoCodeValue = _cursor.getFloat(_cursorIndexOfPromoCodeValue);
        _item.setPromoCodeValue(_tmpPromoCodeValue);
        final int _tmpPromoCodePercentage;
        _tmpPromoCodePercentage = _cursor.getInt(_cursorIndexOfPromoCodePercentage);
        _item.setPromoCodePercentage(_tmpPromoCodePercentage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOrderItems);
        _item.setOrderItems(StoreOrderListConverter.getList(_tmp_1));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every order whose orderStatus equals status, of any type. There is no ORDER BY, so
  // their order is not set by the query.
  @Override
  public List<Order> getAllNotReceivedOrdersList(String status) {
    final String _sql = "SELECT * FROM StoreOrderModel where orderStatus = ? ";
    // One argument for the single status placeholder. The trailing space in the SQL has no effect.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null status returns an empty list, since orderStatus = NULL is never true.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("deliveryAddress");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfSubTotal = _cursor.getColumnIndexOrThrow("subTotal");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfTotalAmount = _cursor.getColumnIndexOrThrow("totalAmount");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderStatus = _cursor.getColumnIndexOrThrow("orderStatus");
      final int _cursorIndexOfOrderPaidStatus = _cursor.getColumnIndexOrThrow("orderPaidStatus");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTimeOfReceive = _cursor.getColumnIndexOrThrow("timeOfReceive");
      final int _cursorIndexOfAdminName = _cursor.getColumnIndexOrThrow("adminName");
      final int _cursorIndexOfIsDeliveryChargeDeleted = _cursor.getColumnIndexOrThrow("isDeliveryChargeDeleted");
      final int _cursorIndexOfPromoCode = _cursor.getColumnIndexOrThrow("promoCode");
      final int _cursorIndexOfPromoCodeValue = _cursor.getColumnIndexOrThrow("promoCodeValue");
      final int _cursorIndexOfPromoCodePercentage = _cursor.getColumnIndexOrThrow("promoCodePercentage");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Order _item;
        _item = new Order();
        final String _tmpId_1;
        _tmpId_1 = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId_1);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _item.setCustomerAddress(_tmpCustomerAddress);
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _item.setDeliveryCharge(_tmpDeliveryCharge);
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _item.setOrderNumber(_tmpOrderNumber);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _item.setRestId(_tmpRestId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _item.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _item.setShabName(_tmpShabName);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _item.setShabScore(_tmpShabScore);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _item.setShabZone(_tmpShabZone);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        _item.setStoreType(_tmpStoreType);
        final double _tmpSubTotal;
        _tmpSubTotal = _cursor.getDouble(_cursorIndexOfSubTotal);
        _item.setSubTotal(_tmpSubTotal);
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _item.setTax(_tmpTax);
        final double _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getDouble(_cursorIndexOfTaxAmount);
        _item.setTaxAmount(_tmpTaxAmount);
        final double _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
        _item.setTotalAmount(_tmpTotalAmount);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _item.setCustomerContact(_tmpCustomerContact);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpOrderStatus;
        _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
        _item.setOrderStatus(_tmpOrderStatus);
        final String _tmpOrderPaidStatus;
        _tmpOrderPaidStatus = _cursor.getString(_cursorIndexOfOrderPaidStatus);
        _item.setOrderPaidStatus(_tmpOrderPaidStatus);
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        _item.storeScore = _tmpStoreScore;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.createdAt = _tmpCreatedAt;
        final String _tmpTimeOfReceive;
        _tmpTimeOfReceive = _cursor.getString(_cursorIndexOfTimeOfReceive);
        _item.timeOfReceive = _tmpTimeOfReceive;
        final String _tmpAdminName;
        _tmpAdminName = _cursor.getString(_cursorIndexOfAdminName);
        _item.setAdminName(_tmpAdminName);
        final boolean _tmpIsDeliveryChargeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeliveryChargeDeleted);
        _tmpIsDeliveryChargeDeleted = _tmp != 0;
        _item.setDeliveryChargeDeleted(_tmpIsDeliveryChargeDeleted);
        final String _tmpPromoCode;
        _tmpPromoCode = _cursor.getString(_cursorIndexOfPromoCode);
        _item.setPromoCode(_tmpPromoCode);
        final float _tmpPromoCodeValue;
        _tmpPromoCodeValue = _cursor.getFloat(_cursorIndexOfPromoCodeValue);
        _item.setPromoCodeValue(_tmpPromoCodeValue);
        final int _tmpPromoCodePercentage;
        _tmpPromoCodePercentage = _cursor.getInt(_cursorIndexOfPromoCodePercentage);
        _item.setPromoCodePercentage(_tmpPromoCodePercentage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOrderItems);
        _item.setOrderItems(StoreOrderListConverter.getList(_tmp_1));
        _result.add(_item);
      }
      // Each returned order carries an orderStatus equal to the argument, since the filter is
      // exact equality.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one order by id and returns null when no row matches. If several rows shared the id,
  // only the first the cursor yields would be returned.
  @Override
  public Order getData(String id) {
    final String _sql = "SELECT * FROM StoreOrderModel where _id= ?";
    // The pooled query is released in the finally block even when null is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL and matches nothing, so getData(null) returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("deliveryAddress");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfSubTotal = _cursor.getColumnIndexOrThrow("subTotal");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfTotalAmount = _cursor.getColumnIndexOrThrow("totalAmount");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderStatus = _cursor.getColumnIndexOrThrow("orderStatus");
      final int _cursorIndexOfOrderPaidStatus = _cursor.getColumnIndexOrThrow("orderPaidStatus");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTimeOfReceive = _cursor.getColumnIndexOrThrow("timeOfReceive");
      final int _cursorIndexOfAdminName = _cursor.getColumnIndexOrThrow("adminName");
      final int _cursorIndexOfIsDeliveryChargeDeleted = _cursor.getColumnIndexOrThrow("isDeliveryChargeDeleted");
      final int _cursorIndexOfPromoCode = _cursor.getColumnIndexOrThrow("promoCode");
      final int _cursorIndexOfPromoCodeValue = _cursor.getColumnIndexOrThrow("promoCodeValue");
      final int _cursorIndexOfPromoCodePercentage = _cursor.getColumnIndexOrThrow("promoCodePercentage");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      final Order _result;
      // moveToFirst is false on an empty result, which selects the null branch. Any later rows are
      // ignored.
      if(_cursor.moveToFirst()) {
        _result = new Order();
        final String _tmpId_1;
        _tmpId_1 = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId_1);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollectionId(_tmpCollectionId);
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _result.setCustomerAddress(_tmpCustomerAddress);
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _result.setDeliveryCharge(_tmpDeliveryCharge);
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _result.setDistance(_tmpDistance);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final int _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _result.setOrderNumber(_tmpOrderNumber);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _result.setRestId(_tmpRestId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _result.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _result.setShabName(_tmpShabName);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _result.setShabScore(_tmpShabScore);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _result.setShabZone(_tmpShabZone);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        _result.setStoreType(_tmpStoreType);
        final double _tmpSubTotal;
        _tmpSubTotal = _cursor.getDouble(_cursorIndexOfSubTotal);
        _result.setSubTotal(_tmpSubTotal);
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _result.setTax(_tmpTax);
        final double _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getDouble(_cursorIndexOfTaxAmount);
        _result.setTaxAmount(_tmpTaxAmount);
        final double _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
        _result.setTotalAmount(_tmpTotalAmount);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _result.setCustomerContact(_tmpCustomerContact);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _result.setMessage(_tmpMessage);
        final String _tmpOrderStatus;
        _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
        _result.setOrderStatus(_tmpOrderStatus);
        final String _tmpOrderPaidStatus;
        _tmpOrderPaidStatus = _cursor.getString(_cursorIndexOfOrderPaidStatus);
        _result.setOrderPaidStatus(_tmpOrderPaidStatus);
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        _result.storeScore = _tmpStoreScore;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.createdAt = _tmpCreatedAt;
        final String _tmpTimeOfReceive;
        _tmpTimeOfReceive = _cursor.getString(_cursorIndexOfTimeOfReceive);
        _result.timeOfReceive = _tmpTimeOfReceive;
        final String _tmpAdminName;
        _tmpAdminName = _cursor.getString(_cursorIndexOfAdminName);
        _result.setAdminName(_tmpAdminName);
        final boolean _tmpIsDeliveryChargeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeliveryChargeDeleted);
        _tmpIsDeliveryChargeDeleted = _tmp != 0;
        _result.setDeliveryChargeDeleted(_tmpIsDeliveryChargeDeleted);
        final String _tmpPromoCode;
        _tmpPromoCode = _cursor.getString(_cursorIndexOfPromoCode);
        _result.setPromoCode(_tmpPromoCode);
        final float _tmpPromoCodeValue;
        _tmpPromoCodeValue = _cursor.getFloat(_cursorIndexOfPromoCodeValue);
        _result.setPromoCodeValue(_tmpPromoCodeValue);
        final int _tmpPromoCodePercentage;
        _tmpPromoCodePercentage = _cursor.getInt(_cursorIndexOfPromoCodePercentage);
        _result.setPromoCodePercentage(_tmpPromoCodePercentage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOrderItems);
        _result.setOrderItems(StoreOrderListConverter.getList(_tmp_1));
      } else {
        // A missing order is signalled only by this null, never by an exception, so callers must
        // check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the most recently inserted order whose orderStatus equals the argument; the parameter
  // is used as an equality match, not an exclusion. At most one row is returned, or null.
  @Override
  public Order getNewOrder(String exception) {
    // rowId is SQLite's implicit row number, and sorting on it descending with limit 1 normally
    // picks the row inserted last. For example, matching rows with rowIds 3, 7 and 9 yield the
    // rowId 9 row.
    final String _sql = "SELECT * FROM StoreOrderModel where orderStatus= ? ORDER BY rowId DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument matches no row, giving null.
    if (exception == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, exception);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("deliveryAddress");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfSubTotal = _cursor.getColumnIndexOrThrow("subTotal");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfTotalAmount = _cursor.getColumnIndexOrThrow("totalAmount");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderStatus = _cursor.getColumnIndexOrThrow("orderStatus");
      final int _cursorIndexOfOrderPaidStatus = _cursor.getColumnIndexOrThrow("orderPaidStatus");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTimeOfReceive = _cursor.getColumnIndexOrThrow("timeOfReceive");
      final int _cursorIndexOfAdminName = _cursor.getColumnIndexOrThrow("adminName");
      final int _cursorIndexOfIsDeliveryChargeDeleted = _cursor.getColumnIndexOrThrow("isDeliveryChargeDeleted");
      final int _cursorIndexOfPromoCode = _cursor.getColumnIndexOrThrow("promoCode");
      final int _cursorIndexOfPromoCodeValue = _cursor.getColumnIndexOrThrow("promoCodeValue");
      final int _cursorIndexOfPromoCodePercentage = _cursor.getColumnIndexOrThrow("promoCodePercentage");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      final Order _result;
      // With limit 1 there is at most one row, and moveToFirst decides between building it and
      // returning null.
      if(_cursor.moveToFirst()) {
        _result = new Order();
        final String _tmpId_1;
        _tmpId_1 = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId_1);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollectionId(_tmpCollectionId);
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _result.setCustomerAddress(_tmpCustomerAddress);
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _result.setDeliveryCharge(_tmpDeliveryCharge);
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _result.setDistance(_tmpDistance);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final int _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _result.setOrderNumber(_tmpOrderNumber);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _result.setRestId(_tmpRestId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _result.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _result.setShabName(_tmpShabName);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _result.setShabScore(_tmpShabScore);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _result.setShabZone(_tmpShabZone);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        _result.setStoreType(_tmpStoreType);
        final double _tmpSubTotal;
        _tmpSubTotal = _cursor.getDouble(_cursorIndexOfSubTotal);
        _result.setSubTotal(_tmpSubTotal);
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _result.setTax(_tmpTax);
        final double _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getDouble(_cursorIndexOfTaxAmount);
        _result.setTaxAmount(_tmpTaxAmount);
        final double _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
        _result.setTotalAmount(_tmpTotalAmount);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _result.setCustomerContact(_tmpCustomerContact);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _result.setMessage(_tmpMessage);
        final String _tmpOrderStatus;
        _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
        _result.setOrderStatus(_tmpOrderStatus);
        final String _tmpOrderPaidStatus;
        _tmpOrderPaidStatus = _cursor.getString(_cursorIndexOfOrderPaidStatus);
        _result.setOrderPaidStatus(_tmpOrderPaidStatus);
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        _result.storeScore = _tmpStoreScore;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.createdAt = _tmpCreatedAt;
        final String _tmpTimeOfReceive;
        _tmpTimeOfReceive = _cursor.getString(_cursorIndexOfTimeOfReceive);
        _result.timeOfReceive = _tmpTimeOfReceive;
        final String _tmpAdminName;
        _tmpAdminName = _cursor.getString(_cursorIndexOfAdminName);
        _result.setAdminName(_tmpAdminName);
        final boolean _tmpIsDeliveryChargeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeliveryChargeDeleted);
        _tmpIsDeliveryChargeDeleted = _tmp != 0;
        _result.setDeliveryChargeDeleted(_tmpIsDeliveryChargeDeleted);
        final String _tmpPromoCode;
        _tmpPromoCode = _cursor.getString(_cursorIndexOfPromoCode);
        _result.setPromoCode(_tmpPromoCode);
        final float _tmpPromoCodeValue;
        _tmpPromoCodeValue = _cursor.getFloat(_cursorIndexOfPromoCodeValue);
        _result.setPromoCodeValue(_tmpPromoCodeValue);
        final int _tmpPromoCodePercentage;
        _tmpPromoCodePercentage = _cursor.getInt(_cursorIndexOfPromoCodePercentage);
        _result.setPromoCodePercentage(_tmpPromoCodePercentage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOrderItems);
        _result.setOrderItems(StoreOrderListConverter.getList(_tmp_1));
      } else {
        // Reached when no order has the requested status.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts orders in one status and one type. The parameter exception is matched by equality here
  // too.
  @Override
  public int getNewOrdersCount(String exception, String type) {
    // count(_id) counts only rows whose _id is not NULL. For example, three matching rows, one
    // with a NULL _id, give 2.
    final String _sql = "SELECT count(_id) FROM StoreOrderModel where orderStatus = ? and type =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (exception == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, exception);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate query returns one row even when nothing matches, and its value is then 0.
      if(_cursor.moveToFirst()) {
        // Column 0 is the count itself, so no name lookup is needed for the single result column.
        _result = _cursor.getInt(0);
      } else {
        // Fallback for a cursor with no row, so the method returns 0 rather than throwing.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns orders in either of two statuses, newest createdAt first. Passing the same status
  // twice acts like a single filter, and a null in one slot adds no rows.
  @Override
  public List<Order> getOrdersHistory(String firstStatus, String secondStatus) {
    // The OR joins two equality tests on one column, so a row matching both arguments still
    // appears once.
    final String _sql = "SELECT * FROM StoreOrderModel where orderStatus = ? or orderStatus = ?  ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Each status gets its own placeholder in argument order: firstStatus first, secondStatus
    // second.
    if (firstStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, firstStatus);
    }
    _argIndex = 2;
    if (secondStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondStatus);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("deliveryAddress");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfSubTotal = _cursor.getColumnIndexOrThrow("subTotal");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfTotalAmount = _cursor.getColumnIndexOrThrow("totalAmount");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderStatus = _cursor.getColumnIndexOrThrow("orderStatus");
      final int _cursorIndexOfOrderPaidStatus = _cursor.getColumnIndexOrThrow("orderPaidStatus");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTimeOfReceive = _cursor.getColumnIndexOrThrow("timeOfReceive");
      final int _cursorIndexOfAdminName = _cursor.getColumnIndexOrThrow("adminName");
      final int _cursorIndexOfIsDeliveryChargeDeleted = _cursor.getColumnIndexOrThrow("isDeliveryChargeDeleted");
      final int _cursorIndexOfPromoCode = _cursor.getColumnIndexOrThrow("promoCode");
      final int _cursorIndexOfPromoCodeValue = _cursor.getColumnIndexOrThrow("promoCodeValue");
      final int _cursorIndexOfPromoCodePercentage = _cursor.getColumnIndexOrThrow("promoCodePercentage");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      // Rows in both statuses are mixed in one list, ordered only by createdAt.
      final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Order _item;
        _item = new Order();
        final String _tmpId_1;
        _tmpId_1 = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId_1);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _item.setCustomerAddress(_tmpCustomerAddress);
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _item.setDeliveryCharge(_tmpDeliveryCharge);
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _item.setOrderNumber(_tmpOrderNumber);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _item.setRestId(_tmpRestId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _item.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _item.setShabName(_tmpShabName);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _item.setShabScore(_tmpShabScore);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _item.setShabZone(_tmpShabZone);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        _item.setStoreType(_tmpStoreType);
        final double _tmpSubTotal;
        _tmpSubTotal = _cursor.getDouble(_cursorIndexOfSubTotal);
        _item.setSubTotal(_tmpSubTotal);
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _item.setTax(_tmpTax);
        final double _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getDouble(_cursorIndexOfTaxAmount);
        _item.setTaxAmount(_tmpTaxAmount);
        final double _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
        _item.setTotalAmount(_tmpTotalAmount);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _item.setCustomerContact(_tmpCustomerContact);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpOrderStatus;
        _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
        _item.setOrderStatus(_tmpOrderStatus);
        final String _tmpOrderPaidStatus;
        _tmpOrderPaidStatus = _cursor.getString(_cursorIndexOfOrderPaidStatus);
        _item.setOrderPaidStatus(_tmpOrderPaidStatus);
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        _item.storeScore = _tmpStoreScore;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.createdAt = _tmpCreatedAt;
        final String _tmpTimeOfReceive;
        _tmpTimeOfReceive = _cursor.getString(_cursorIndexOfTimeOfReceive);
        _item.timeOfReceive = _tmpTimeOfReceive;
        final String _tmpAdminName;
        _tmpAdminName = _cursor.getString(_cursorIndexOfAdminName);
        _item.setAdminName(_tmpAdminName);
        final boolean _tmpIsDeliveryChargeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeliveryChargeDeleted);
        _tmpIsDeliveryChargeDeleted = _tmp != 0;
        _item.setDeliveryChargeDeleted(_tmpIsDeliveryChargeDeleted);
        final String _tmpPromoCode;
        _tmpPromoCode = _cursor.getString(_cursorIndexOfPromoCode);
        _item.setPromoCode(_tmpPromoCode);
        final float _tmpPromoCodeValue;
        _tmpPromoCodeValue = _cursor.getFloat(_cursorIndexOfPromoCodeValue);
        _item.setPromoCodeValue(_tmpPromoCodeValue);
        final int _tmpPromoCodePercentage;
        _tmpPromoCodePercentage = _cursor.getInt(_cursorIndexOfPromoCodePercentage);
        _item.setPromoCodePercentage(_tmpPromoCodePercentage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOrderItems);
        _item.setOrderItems(StoreOrderListConverter.getList(_tmp_1));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns orders in firstStatus whose type is either of two values, newest createdAt first.
  @Override
  public List<Order> getPickupDriveThruOrdersList(String firstStatus, String secondType,
      String firstType) {
    // The parentheses keep the OR inside the type test. Without them AND would bind first, and
    // rows of the second type would match regardless of status. With status S and types P and D,
    // for example, the result is S rows of type P or D only.
    final String _sql = "SELECT * FROM StoreOrderModel where orderStatus = ? and (type =? or type =?)  ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (firstStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, firstStatus);
    }
    // firstType fills the second placeholder and secondType the third, the reverse of their order
    // in the parameter list. Since they sit on either side of an OR, swapping them returns the
    // same rows.
    _argIndex = 2;
    if (firstType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, firstType);
    }
    // A null here drops that type from the filter, leaving only rows of the other type in the
    // status.
    _argIndex = 3;
    if (secondType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("deliveryAddress");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfSubTotal = _cursor.getColumnIndexOrThrow("subTotal");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfTotalAmount = _cursor.getColumnIndexOrThrow("totalAmount");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderStatus = _cursor.getColumnIndexOrThrow("orderStatus");
      final int _cursorIndexOfOrderPaidStatus = _cursor.getColumnIndexOrThrow("orderPaidStatus");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTimeOfReceive = _cursor.getColumnIndexOrThrow("timeOfReceive");
      final int _cursorIndexOfAdminName = _cursor.getColumnIndexOrThrow("adminName");
      final int _cursorIndexOfIsDeliveryChargeDeleted = _cursor.getColumnIndexOrThrow("isDeliveryChargeDeleted");
      final int _cursorIndexOfPromoCode = _cursor.getColumnIndexOrThrow("promoCode");
      final int _cursorIndexOfPromoCodeValue = _cursor.getColumnIndexOrThrow("promoCodeValue");
      final int _cursorIndexOfPromoCodePercentage = _cursor.getColumnIndexOrThrow("promoCodePercentage");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Order _item;
        _item = new Order();
        final String _tmpId_1;
        _tmpId_1 = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId_1);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _item.setCustomerAddress(_tmpCustomerAddress);
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _item.setDeliveryCharge(_tmpDeliveryCharge);
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _item.setOrderNumber(_tmpOrderNumber);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _item.setRestId(_tmpRestId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _item.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _item.setShabName(_tmpShabName);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _item.setShabScore(_tmpShabScore);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _item.setShabZone(_tmpShabZone);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        _item.setStoreType(_tmpStoreType);
        final double _tmpSubTotal;
        _tmpSubTotal = _cursor.getDouble(_cursorIndexOfSubTotal);
        _item.setSubTotal(_tmpSubTotal);
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _item.setTax(_tmpTax);
        final double _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getDouble(_cursorIndexOfTaxAmount);
        _item.setTaxAmount(_tmpTaxAmount);
        final double _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
        _item.setTotalAmount(_tmpTotalAmount);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _item.setCustomerContact(_tmpCustomerContact);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpOrderStatus;
        _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
        _item.setOrderStatus(_tmpOrderStatus);
        final String _tmpOrderPaidStatus;
        _tmpOrderPaidStatus = _cursor.getString(_cursorIndexOfOrderPaidStatus);
        _item.setOrderPaidStatus(_tmpOrderPaidStatus);
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        _item.storeScore = _tmpStoreScore;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.createdAt = _tmpCreatedAt;
        final String _tmpTimeOfReceive;
        _tmpTimeOfReceive = _cursor.getString(_cursorIndexOfTimeOfReceive);
        _item.timeOfReceive = _tmpTimeOfReceive;
        final String _tmpAdminName;
        _tmpAdminName = _cursor.getString(_cursorIndexOfAdminName);
        _item.setAdminName(_tmpAdminName);
        final boolean _tmpIsDeliveryChargeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeliveryChargeDeleted);
        _tmpIsDeliveryChargeDeleted = _tmp != 0;
        _item.setDeliveryChargeDeleted(_tmpIsDeliveryChargeDeleted);
        final String _tmpPromoCode;
        _tmpPromoCode = _cursor.getString(_cursorIndexOfPromoCode);
        _item.setPromoCode(_tmpPromoCode);
        final float _tmpPromoCodeValue;
        _tmpPromoCodeValue = _cursor.getFloat(_cursorIndexOfPromoCodeValue);
        _item.setPromoCodeValue(_tmpPromoCodeValue);
        final int _tmpPromoCodePercentage;
        _tmpPromoCodePercentage = _cursor.getInt(_cursorIndexOfPromoCodePercentage);
        _item.setPromoCodePercentage(_tmpPromoCodePercentage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOrderItems);
        _item.setOrderItems(StoreOrderListConverter.getList(_tmp_1));
        _result.add(_item);
      }
      // The result may mix both types; callers that need them apart must check getType on each
      // order.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns orders in one status and one type, newest createdAt first. It uses the same filter as
  // getNewOrdersCount, so its size equals that count whenever no matching row has a NULL _id.
  @Override
  public List<Order> getSpecificOrdersList(String status, String type) {
    // Same filter as getAll with two arguments, except the status must equal the argument rather
    // than differ from it.
    final String _sql = "SELECT * FROM StoreOrderModel where orderStatus = ? and type =? ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Null for either argument turns that test into NULL for every row, so the list comes back
    // empty.
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCollectionId = _cursor.getColumnIndexOrThrow("collectionId");
      final int _cursorIndexOfCustomerAddress = _cursor.getColumnIndexOrThrow("deliveryAddress");
      final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("deliveryCharge");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfOrderNumber = _cursor.getColumnIndexOrThrow("orderNumber");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
      final int _cursorIndexOfShabId = _cursor.getColumnIndexOrThrow("shabId");
      final int _cursorIndexOfShabName = _cursor.getColumnIndexOrThrow("shabName");
      final int _cursorIndexOfShabScore = _cursor.getColumnIndexOrThrow("shabScore");
      final int _cursorIndexOfShabZone = _cursor.getColumnIndexOrThrow("shabZone");
      final int _cursorIndexOfStoreType = _cursor.getColumnIndexOrThrow("storeType");
      final int _cursorIndexOfSubTotal = _cursor.getColumnIndexOrThrow("subTotal");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("tax");
      final int _cursorIndexOfTaxAmount = _cursor.getColumnIndexOrThrow("taxAmount");
      final int _cursorIndexOfTotalAmount = _cursor.getColumnIndexOrThrow("totalAmount");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCustomerContact = _cursor.getColumnIndexOrThrow("customerContact");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfOrderStatus = _cursor.getColumnIndexOrThrow("orderStatus");
      final int _cursorIndexOfOrderPaidStatus = _cursor.getColumnIndexOrThrow("orderPaidStatus");
      final int _cursorIndexOfStoreScore = _cursor.getColumnIndexOrThrow("storeScore");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTimeOfReceive = _cursor.getColumnIndexOrThrow("timeOfReceive");
      final int _cursorIndexOfAdminName = _cursor.getColumnIndexOrThrow("adminName");
      final int _cursorIndexOfIsDeliveryChargeDeleted = _cursor.getColumnIndexOrThrow("isDeliveryChargeDeleted");
      final int _cursorIndexOfPromoCode = _cursor.getColumnIndexOrThrow("promoCode");
      final int _cursorIndexOfPromoCodeValue = _cursor.getColumnIndexOrThrow("promoCodeValue");
      final int _cursorIndexOfPromoCodePercentage = _cursor.getColumnIndexOrThrow("promoCodePercentage");
      final int _cursorIndexOfOrderItems = _cursor.getColumnIndexOrThrow("orderItems");
      final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Order _item;
        _item = new Order();
        final String _tmpId_1;
        _tmpId_1 = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId_1);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCustomerAddress;
        _tmpCustomerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
        _item.setCustomerAddress(_tmpCustomerAddress);
        final String _tmpDeliveryCharge;
        _tmpDeliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
        _item.setDeliveryCharge(_tmpDeliveryCharge);
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpOrderNumber;
        _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        _item.setOrderNumber(_tmpOrderNumber);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _item.setRestId(_tmpRestId);
        final String _tmpShabId;
        _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
        _item.setShabId(_tmpShabId);
        final String _tmpShabName;
        _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
        _item.setShabName(_tmpShabName);
        final int _tmpShabScore;
        _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
        _item.setShabScore(_tmpShabScore);
        final int _tmpShabZone;
        _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
        _item.setShabZone(_tmpShabZone);
        final String _tmpStoreType;
        _tmpStoreType = _cursor.getString(_cursorIndexOfStoreType);
        _item.setStoreType(_tmpStoreType);
        final double _tmpSubTotal;
        _tmpSubTotal = _cursor.getDouble(_cursorIndexOfSubTotal);
        _item.setSubTotal(_tmpSubTotal);
        final String _tmpTax;
        _tmpTax = _cursor.getString(_cursorIndexOfTax);
        _item.setTax(_tmpTax);
        final double _tmpTaxAmount;
        _tmpTaxAmount = _cursor.getDouble(_cursorIndexOfTaxAmount);
        _item.setTaxAmount(_tmpTaxAmount);
        final double _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
        _item.setTotalAmount(_tmpTotalAmount);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpCustomerContact;
        _tmpCustomerContact = _cursor.getString(_cursorIndexOfCustomerContact);
        _item.setCustomerContact(_tmpCustomerContact);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpOrderStatus;
        _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
        _item.setOrderStatus(_tmpOrderStatus);
        final String _tmpOrderPaidStatus;
        _tmpOrderPaidStatus = _cursor.getString(_cursorIndexOfOrderPaidStatus);
        _item.setOrderPaidStatus(_tmpOrderPaidStatus);
        final String _tmpStoreScore;
        _tmpStoreScore = _cursor.getString(_cursorIndexOfStoreScore);
        _item.storeScore = _tmpStoreScore;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.createdAt = _tmpCreatedAt;
        final String _tmpTimeOfReceive;
        _tmpTimeOfReceive = _cursor.getString(_cursorIndexOfTimeOfReceive);
        _item.timeOfReceive = _tmpTimeOfReceive;
        final String _tmpAdminName;
        _tmpAdminName = _cursor.getString(_cursorIndexOfAdminName);
        _item.setAdminName(_tmpAdminName);
        final boolean _tmpIsDeliveryChargeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeliveryChargeDeleted);
        _tmpIsDeliveryChargeDeleted = _tmp != 0;
        _item.setDeliveryChargeDeleted(_tmpIsDeliveryChargeDeleted);
        final String _tmpPromoCode;
        _tmpPromoCode = _cursor.getString(_cursorIndexOfPromoCode);
        _item.setPromoCode(_tmpPromoCode);
        final float _tmpPromoCodeValue;
        _tmpPromoCodeValue = _cursor.getFloat(_cursorIndexOfPromoCodeValue);
        _item.setPromoCodeValue(_tmpPromoCodeValue);
        final int _tmpPromoCodePercentage;
        _tmpPromoCodePercentage = _cursor.getInt(_cursorIndexOfPromoCodePercentage);
        _item.setPromoCodePercentage(_tmpPromoCodePercentage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOrderItems);
        _item.setOrderItems(StoreOrderListConverter.getList(_tmp_1));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Inserts or replaces all orders in one transaction; if any row fails, none of the list is kept.
  // An empty list runs no insert and commits with no change.
  @Override
  public void insert(List<Order> orderModels) {
    __db.beginTransaction();
    try {
      // The adapter runs its INSERT OR REPLACE once per element with one compiled statement. A
      // later element that clashes with an earlier one in the same list replaces it.
      __insertionAdapterOforder.insert(orderModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Varargs form of the list overload: insert(a, b) writes both in one transaction, and a call
  // with no arguments changes nothing.
  @Override
  public void insert(Order... order) {
    __db.beginTransaction();
    try {
      // Each order is written in full, overwriting any row it replaces.
      __insertionAdapterOforder.insert(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites each given order's row, found by id, in one transaction. Orders with no matching row
  // are skipped without error, and nothing is inserted for them.
  @Override
  public void update(Order... orderModels) {
    __db.beginTransaction();
    try {
      // handleMultiple applies the update to each element in turn and returns the total of
      // affected rows, which is dropped here.
      __updateAdapterOforder.handleMultiple(orderModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Changes only orderStatus of the row with this id; orderPaidStatus and every other column keep
  // their stored values.
  @Override
  public void updateOrderStatus(String id, String status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatus.acquire();
    __db.beginTransaction();
    try {
      // status is bound to position 1 and id to position 2 to follow the SQL text, not the
      // parameter order.
      int _argIndex = 1;
      if (status == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, status);
      }
      _argIndex = 2;
      // A null id matches no row, so the call changes nothing.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Returns the affected row count, dropped here, so an unknown id goes unreported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderStatus.release(_stmt);
    }
  }

  // Changes status and paid status of one row together in a single statement. A null paidStatus
  // writes NULL into orderPaidStatus rather than keeping the old value.
  @Override
  public void updateOrderStatus(String id, String status, String paidStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusWithPaid.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (status == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, status);
      }
      _argIndex = 2;
      if (paidStatus == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, paidStatus);
      }
      // The id goes last to match the WHERE placeholder after the two SET values.
      _argIndex = 3;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Both columns change in this one statement, so a failure leaves both as they were.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction and then returns the statement, in the same order as the other write
      // methods. Both steps run even when execution throws.
      __db.endTransaction();
      __preparedStmtOfUpdateOrderStatusWithPaid.release(_stmt);
    }
  }
}
