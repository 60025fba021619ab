/*
 * Room database implementation behind AppDatabase: it builds the SQLite schema of five tables,
 * checks an existing schema against the expected one after a migration, clears all rows on
 * request, and hands out one lazily built DAO per accessor. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates, drops, validates and opens the database.
 * createInvalidationTracker names the same five tables, so observers learn of writes to them. Each
 * DAO getter caches its instance in a volatile field guarded by this object's monitor. Each DAO is
 * constructed with this database, so all of them share its single open helper and its transaction
 * state.
 */
package com.jalriza.shabrest.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalriza.shabrest.database.dao.AdminDao;
import com.jalriza.shabrest.database.dao.AdminDaoImpl;
import com.jalriza.shabrest.database.dao.DeviceTokenDao;
import com.jalriza.shabrest.database.dao.DeviceTokenDaoImpl;
import com.jalriza.shabrest.database.dao.NotificationDao;
import com.jalriza.shabrest.database.dao.NotificationDaoImpl;
import com.jalriza.shabrest.database.dao.OrderDao;
import com.jalriza.shabrest.database.dao.StoreOrderDaoImpl;
import com.jalriza.shabrest.database.dao.TableDao;
import com.jalriza.shabrest.database.dao.TableDaoImpl;
import com.jalriza.shabrest.database.dao.TableEntityDaoImpl;
import com.jalriza.shabrest.database.dao.TableNotificationDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("ALL")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances, null until first requested; volatile so the unlocked read in each getter
   * sees an object fully published by another thread.
   */
  private volatile AdminDao _adminDao;

  private volatile DeviceTokenDao _deviceTokenDao;

  private volatile NotificationDao _notificationDao;

  /**
   * Filled by storeOrdersDao() with a StoreOrderDaoImpl.
   */
  private volatile OrderDao _storeOrderDao;

  /**
   * Filled by tableDao() with a TableEntityDaoImpl.
   */
  private volatile TableDao _tableDao;

  /**
   * Filled by tableWithNotificationDao() with a TableDaoImpl.
   */
  private volatile TableNotificationDao _tableWithNotificationDao;

  @Override
  public AdminDao adminDao() {
    // Fast path without locking once the DAO exists.
    if (_adminDao != null) {
      return _adminDao;
    } else {
      synchronized(this) {
        // Re-check under the lock: two threads may both have seen null above, and only the first
        // to get the lock should construct the DAO, so callers share one instance.
        if(_adminDao == null) {
          _adminDao = new AdminDaoImpl(this);
        }
        return _adminDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread (unless main-thread queries were allowed when the
    // database was built), since the deletes, checkpoint and VACUUM below are blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and later, foreign-key checks can be deferred inside the transaction. Older
    // versions instead switch enforcement off before the transaction starts, because SQLite
    // ignores a foreign_keys change while a transaction is open.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // With deferral, rows can be deleted in any order, and the constraints are checked only at
        // commit, when all tables are empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deleting TableEntityModel first also removes its NotificationModel rows through ON DELETE
      // CASCADE; the NotificationModel delete then clears whatever rows remain.
      _db.execSQL("DELETE FROM `TableEntityModel`");
      _db.execSQL("DELETE FROM `AdminModel`");
      _db.execSQL("DELETE FROM `NotificationModel`");
      _db.execSQL("DELETE FROM `DeviceTokenModel`");
      _db.execSQL("DELETE FROM `StoreOrderModel`");
      // Without this call, endTransaction rolls back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, so the connection is never left inside the transaction.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Copies the write-ahead log into the main database file; the cursor is closed at once
      // because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when this call ran within an outer
      // transaction; otherwise it shrinks the file after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created below; a table left out here would not notify
    // observers of its changes.
    return new InvalidationTracker(this, "TableEntityModel","AdminModel","NotificationModel","DeviceTokenModel","StoreOrderModel");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 7. RoomOpenHelper calls the delegate methods below when it creates, migrates,
    // validates or opens the database. The first hash string passed after the delegate is the same
    // one written into room_master_table, and the helper compares the two on open to detect a
    // schema that differs from this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every NOT NULL column here must appear with notNull true in validateMigration. In this
        // table, the only NOT NULL text column is the primary key id; the other NOT NULL columns
        // are integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TableEntityModel` (`id` TEXT NOT NULL, `qrCode` TEXT, `restId` TEXT, `position` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `createdAt` TEXT, `tableType` TEXT, `area` INTEGER NOT NULL, `isLinked` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `isFull` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AdminModel` (`id` TEXT NOT NULL, `adminId` TEXT, `restId` TEXT, `status` TEXT, `accessType` TEXT, `name` TEXT, `phoneNumber` TEXT, `countryCode` TEXT, PRIMARY KEY(`id`))");
        // tableId is NOT NULL and references TableEntityModel.id, so each notification belongs to
        // a table and is deleted along with it. While foreign keys are on, inserting a
        // notification with an unknown tableId fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationModel` (`_id` TEXT NOT NULL, `restId` TEXT, `tableId` TEXT NOT NULL, `shabId` TEXT, `shabName` TEXT, `message` TEXT, `orderTotal` REAL NOT NULL, `shabZone` INTEGER NOT NULL, `shabScore` INTEGER NOT NULL, `type` TEXT, `orderNumber` INTEGER NOT NULL, `storeType` TEXT, `customerContact` TEXT, `deliveryCharge` TEXT, `collectionId` TEXT, `customerAddress` TEXT, `latitude` TEXT, `longitude` TEXT, `distance` TEXT, `phone` TEXT, `tax` TEXT, `storeScore` TEXT, `orderItems` TEXT, PRIMARY KEY(`_id`), FOREIGN KEY(`tableId`) REFERENCES `TableEntityModel`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the foreign-key column, so cascading deletes and lookups by tableId avoid
        // scanning the whole table.
        _db.execSQL("CREATE  INDEX `index_NotificationModel_tableId` ON `NotificationModel` (`tableId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceTokenModel` (`id` TEXT NOT NULL, `deviceToken` TEXT, `deviceType` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoreOrderModel` (`_id` TEXT NOT NULL, `collectionId` TEXT, `deliveryAddress` TEXT, `deliveryCharge` TEXT, `distance` TEXT, `latitude` TEXT, `longitude` TEXT, `orderNumber` INTEGER NOT NULL, `phone` TEXT, `restId` TEXT, `shabId` TEXT, `shabName` TEXT, `shabScore` INTEGER NOT NULL, `shabZone` INTEGER NOT NULL, `storeType` TEXT, `subTotal` REAL NOT NULL, `tax` TEXT, `taxAmount` REAL NOT NULL, `totalAmount` REAL NOT NULL, `type` TEXT, `customerContact` TEXT, `message` TEXT, `orderStatus` TEXT, `orderPaidStatus` TEXT, `storeScore` TEXT, `createdAt` TEXT, `timeOfReceive` TEXT, `adminName` TEXT, `isDeliveryChargeDeleted` INTEGER NOT NULL, `promoCode` TEXT, `promoCodeValue` REAL NOT NULL, `promoCodePercentage` INTEGER NOT NULL, `orderItems` TEXT, PRIMARY KEY(`_id`))");
        // Room's bookkeeping table. INSERT OR REPLACE keeps it at one row, which holds the
        // identity hash that RoomOpenHelper checks on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"52bcb2eee8fd2b718c36c6b776fdb786\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the five entity tables and leaves room_master_table in place; on a
        // destructive migration, createAllTables runs afterwards to rebuild the schema.
        _db.execSQL("DROP TABLE IF EXISTS `TableEntityModel`");
        _db.execSQL("DROP TABLE IF EXISTS `AdminModel`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationModel`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceTokenModel`");
        _db.execSQL("DROP TABLE IF EXISTS `StoreOrderModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the database builder; it is null when none
        // were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection on this database first, so later calls on this object use it.
        mDatabase = _db;
        // SQLite starts each new connection with foreign-key enforcement off, so it is switched on
        // here; without it, the NotificationModel cascade would not run.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up what the invalidation tracker needs to notice writes to the tracked tables; it
        // runs before the user callbacks, so they can already query through the tracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
        // in the database. It throws on the first mismatch, so a faulty migration fails the open
        // instead of running on the wrong schema. In each Column, the boolean is notNull and the
        // last number is the column's position in the primary key, 0 for none: ("id", "TEXT",
        // true, 1) means a NOT NULL text column that is the first key column.
        final HashMap<String, TableInfo.Column> _columnsTableEntityModel = new HashMap<String, TableInfo.Column>(12);
        _columnsTableEntityModel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTableEntityModel.put("qrCode", new TableInfo.Column("qrCode", "TEXT", false, 0));
        _columnsTableEntityModel.put("restId", new TableInfo.Column("restId", "TEXT", false, 0));
        _columnsTableEntityModel.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsTableEntityModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTableEntityModel.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTableEntityModel.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsTableEntityModel.put("tableType", new TableInfo.Column("tableType", "TEXT", false, 0));
        _columnsTableEntityModel.put("area", new TableInfo.Column("area", "INTEGER", true, 0));
        _columnsTableEntityModel.put("isLinked", new TableInfo.Column("isLinked", "INTEGER", true, 0));
        _columnsTableEntityModel.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0));
        _columnsTableEntityModel.put("isFull", new TableInfo.Column("isFull", "INTEGER", true, 0));
        // TableEntityModel declares no foreign keys or indices of its own; the cascade that
        // targets it is declared on NotificationModel.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableEntityModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableEntityModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableEntityModel = new TableInfo("TableEntityModel", _columnsTableEntityModel, _foreignKeysTableEntityModel, _indicesTableEntityModel);
        final TableInfo _existingTableEntityModel = TableInfo.read(_db, "TableEntityModel");
        // The exception text prints the expected and found schemas together, showing which column,
        // key or index differs.
        if (! _infoTableEntityModel.equals(_existingTableEntityModel)) {
          throw new IllegalStateException("Migration didn't properly handle TableEntityModel(com.jalriza.shabrest.database.TableEntityModel).\n"
                  + " Expected:\n" + _infoTableEntityModel + "\n"
                  + " Found:\n" + _existingTableEntityModel);
        }
        final HashMap<String, TableInfo.Column> _columnsAdminModel = new HashMap<String, TableInfo.Column>(8);
        _columnsAdminModel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsAdminModel.put("adminId", new TableInfo.Column("adminId", "TEXT", false, 0));
        _columnsAdminModel.put("restId", new TableInfo.Column("restId", "TEXT", false, 0));
        _columnsAdminModel.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsAdminModel.put("accessType", new TableInfo.Column("accessType", "TEXT", false, 0));
        _columnsAdminModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsAdminModel.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
        _columnsAdminModel.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdminModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdminModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdminModel = new TableInfo("AdminModel", _columnsAdminModel, _foreignKeysAdminModel, _indicesAdminModel);
        final TableInfo _existingAdminModel = TableInfo.read(_db, "AdminModel");
        if (! _infoAdminModel.equals(_existingAdminModel)) {
          throw new IllegalStateException("Migration didn't properly handle AdminModel(com.jalriza.shabrest.database.entity.AdminModel).\n"
                  + " Expected:\n" + _infoAdminModel + "\n"
                  + " Found:\n" + _existingAdminModel);
        }
        final HashMap<String, TableInfo.Column> _columnsNotificationModel = new HashMap<String, TableInfo.Column>(23);
        _columnsNotificationModel.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsNotificationModel.put("restId", new TableInfo.Column("restId", "TEXT", false, 0));
        _columnsNotificationModel.put("tableId", new TableInfo.Column("tableId", "TEXT", true, 0));
        _columnsNotificationModel.put("shabId", new TableInfo.Column("shabId", "TEXT", false, 0));
        _columnsNotificationModel.put("shabName", new TableInfo.Column("shabName", "TEXT", false, 0));
        _columnsNotificationModel.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsNotificationModel.put("orderTotal", new TableInfo.Column("orderTotal", "REAL", true, 0));
        _columnsNotificationModel.put("shabZone", new TableInfo.Column("shabZone", "INTEGER", true, 0));
        _columnsNotificationModel.put("shabScore", new TableInfo.Column("shabScore", "INTEGER", true, 0));
        _columnsNotificationModel.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsNotificationModel.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", true, 0));
        _columnsNotificationModel.put("storeType", new TableInfo.Column("storeType", "TEXT", false, 0));
        _columnsNotificationModel.put("customerContact", new TableInfo.Column("customerContact", "TEXT", false, 0));
        _columnsNotificationModel.put("deliveryCharge", new TableInfo.Column("deliveryCharge", "TEXT", false, 0));
        _columnsNotificationModel.put("collectionId", new TableInfo.Column("collectionId", "TEXT", false, 0));
        _columnsNotificationModel.put("customerAddress", new TableInfo.Column("customerAddress", "TEXT", false, 0));
        _columnsNotificationModel.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0));
        _columnsNotificationModel.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0));
        _columnsNotificationModel.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsNotificationModel.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsNotificationModel.put("tax", new TableInfo.Column("tax", "TEXT", false, 0));
        _columnsNotificationModel.put("storeScore", new TableInfo.Column("storeScore", "TEXT", false, 0));
        _columnsNotificationModel.put("orderItems", new TableInfo.Column("orderItems", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationModel = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns, matching the clause in createAllTables.
        _foreignKeysNotificationModel.add(new TableInfo.ForeignKey("TableEntityModel", "CASCADE", "NO ACTION",Arrays.asList("tableId"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNotificationModel = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique, matching the plain CREATE INDEX in createAllTables.
        _indicesNotificationModel.add(new TableInfo.Index("index_NotificationModel_tableId", false, Arrays.asList("tableId")));
        final TableInfo _infoNotificationModel = new TableInfo("NotificationModel", _columnsNotificationModel, _foreignKeysNotificationModel, _indicesNotificationModel);
        final TableInfo _existingNotificationModel = TableInfo.read(_db, "NotificationModel");
        if (! _infoNotificationModel.equals(_existingNotificationModel)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationModel(com.jalriza.shabrest.database.entity.NotificationModel).\n"
                  + " Expected:\n" + _infoNotificationModel + "\n"
                  + " Found:\n" + _existingNotificationModel);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceTokenModel = new HashMap<String, TableInfo.Column>(3);
        _columnsDeviceTokenModel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDeviceTokenModel.put("deviceToken", new TableInfo.Column("deviceToken", "TEXT", false, 0));
        _columnsDeviceTokenModel.put("deviceType", new TableInfo.Column("deviceType", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceTokenModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceTokenModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceTokenModel = new TableInfo("DeviceTokenModel", _columnsDeviceTokenModel, _foreignKeysDeviceTokenModel, _indicesDeviceTokenModel);
        final TableInfo _existingDeviceTokenModel = TableInfo.read(_db, "DeviceTokenModel");
        if (! _infoDeviceTokenModel.equals(_existingDeviceTokenModel)) {
          throw new IllegalStateException("Migration didn't properly handle DeviceTokenModel(com.jalriza.shabrest.database.entity.DeviceTokenModel).\n"
                  + " Expected:\n" + _infoDeviceTokenModel + "\n"
                  + " Found:\n" + _existingDeviceTokenModel);
        }
        // The HashMap capacity is only a sizing hint; it equals the 33 columns put below.
        final HashMap<String, TableInfo.Column> _columnsStoreOrderModel = new HashMap<String, TableInfo.Column>(33);
        _columnsStoreOrderModel.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsStoreOrderModel.put("collectionId", new TableInfo.Column("collectionId", "TEXT", false, 0));
        _columnsStoreOrderModel.put("deliveryAddress", new TableInfo.Column("deliveryAddress", "TEXT", false, 0));
        _columnsStoreOrderModel.put("deliveryCharge", new TableInfo.Column("deliveryCharge", "TEXT", false, 0));
        _columnsStoreOrderModel.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsStoreOrderModel.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0));
        _columnsStoreOrderModel.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0));
        _columnsStoreOrderModel.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", true, 0));
        _columnsStoreOrderModel.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsStoreOrderModel.put("restId", new TableInfo.Column("restId", "TEXT", false, 0));
        _columnsStoreOrderModel.put("shabId", new TableInfo.Column("shabId", "TEXT", false, 0));
        _columnsStoreOrderModel.put("shabName", new TableInfo.Column("shabName", "TEXT", false, 0));
        _columnsStoreOrderModel.put("shabScore", new TableInfo.Column("shabScore", "INTEGER", true, 0));
        _columnsStoreOrderModel.put("shabZone", new TableInfo.Column("shabZone", "INTEGER", true, 0));
        _columnsStoreOrderModel.put("storeType", new TableInfo.Column("storeType", "TEXT", false, 0));
        _columnsStoreOrderModel.put("subTotal", new TableInfo.Column("subTotal", "REAL", true, 0));
        _columnsStoreOrderModel.put("tax", new TableInfo.Column("tax", "TEXT", false, 0));
        _columnsStoreOrderModel.put("taxAmount", new TableInfo.Column("taxAmount", "REAL", true, 0));
        _columnsStoreOrderModel.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0));
        _columnsStoreOrderModel.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsStoreOrderModel.put("customerContact", new TableInfo.Column("customerContact", "TEXT", false, 0));
        _columnsStoreOrderModel.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsStoreOrderModel.put("orderStatus", new TableInfo.Column("orderStatus", "TEXT", false, 0));
        _columnsStoreOrderModel.put("orderPaidStatus", new TableInfo.Column("orderPaidStatus", "TEXT", false, 0));
        _columnsStoreOrderModel.put("storeScore", new TableInfo.Column("storeScore", "TEXT", false, 0));
        _columnsStoreOrderModel.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        _columnsStoreOrderModel.put("timeOfReceive", new TableInfo.Column("timeOfReceive", "TEXT", false, 0));
        _columnsStoreOrderModel.put("adminName", new TableInfo.Column("adminName", "TEXT", false, 0));
        _columnsStoreOrderModel.put("isDeliveryChargeDeleted", new TableInfo.Column("isDeliveryChargeDeleted", "INTEGER", true, 0));
        _columnsStoreOrderModel.put("promoCode", new TableInfo.Column("promoCode", "TEXT", false, 0));
        _columnsStoreOrderModel.put("promoCodeValue", new TableInfo.Column("promoCodeValue", "REAL", true, 0));
        _columnsStoreOrderModel.put("promoCodePercentage", new TableInfo.Column("promoCodePercentage", "INTEGER", true, 0));
        _columnsStoreOrderModel.put("orderItems", new TableInfo.Column("orderItems", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreOrderModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreOrderModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoreOrderModel = new TableInfo("StoreOrderModel", _columnsStoreOrderModel, _foreignKeysStoreOrderModel, _indicesStoreOrderModel);
        final TableInfo _existingStoreOrderModel = TableInfo.read(_db, "StoreOrderModel");
        if (! _infoStoreOrderModel.equals(_existingStoreOrderModel)) {
          throw new IllegalStateException("Migration didn't properly handle StoreOrderModel(com.jalriza.shabrest.database.entity.store.StoreOrderModel).\n"
                  + " Expected:\n" + _infoStoreOrderModel + "\n"
                  + " Found:\n" + _existingStoreOrderModel);
        }
      }
    }, "52bcb2eee8fd2b718c36c6b776fdb786", "9e42d28e816017e5e242c2b97b6d6dd5");
    // Combines the database file name from the builder configuration with the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration decides which SQLite helper implementation opens
    // the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public DeviceTokenDao deviceTokenDao() {
    if (_deviceTokenDao != null) {
      return _deviceTokenDao;
    } else {
      synchronized(this) {
        if(_deviceTokenDao == null) {
          _deviceTokenDao = new DeviceTokenDaoImpl(this);
        }
        return _deviceTokenDao;
      }
    }
  }

  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDaoImpl(this);
        }
        return _notificationDao;
      }
    }
  }

  /**
   * Returns an OrderDao backed by StoreOrderDaoImpl, built with the same double-checked locking as
   * adminDao.
   */
  @Override
  public OrderDao storeOrdersDao() {
    if (_storeOrderDao != null) {
      return _storeOrderDao;
    } else {
      synchronized(this) {
        if(_storeOrderDao == null) {
          _storeOrderDao = new StoreOrderDaoImpl(this);
        }
        return _storeOrderDao;
      }
    }
  }

  /**
   * Backed by TableEntityDaoImpl and cached in _tableDao.
   */
  @Override
  public TableDao tableDao() {
    if (_tableDao != null) {
      return _tableDao;
    } else {
      synchronized(this) {
        if(_tableDao == null) {
          _tableDao = new TableEntityDaoImpl(this);
        }
        return _tableDao;
      }
    }
  }

  /**
   * Backed by TableDaoImpl, a different class from the one tableDao() returns.
   */
  @Override
  public TableNotificationDao tableWithNotificationDao() {
    if (_tableWithNotificationDao != null) {
      return _tableWithNotificationDao;
    } else {
      synchronized(this) {
        if(_tableWithNotificationDao == null) {
          _tableWithNotificationDao = new TableDaoImpl(this);
        }
        return _tableWithNotificationDao;
      }
    }
  }
}
