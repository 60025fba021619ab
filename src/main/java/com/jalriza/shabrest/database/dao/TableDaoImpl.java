/*
 * Loads every row of TableEntityModel, ordered by area and then position, as OrderNotification
 * objects, and attaches to each one the NotificationModel rows whose tableId equals that table's
 * id, read as Order objects. Both public methods read the tables first and fill an ArrayMap from
 * table id to an empty Order list. The private fetch helper then fills those same lists in place,
 * so the results see the orders with no second pass. Both methods run the two reads inside one
 * transaction. The LiveData variant repeats the work whenever either table is invalidated.
 */
package com.jalriza.shabrest.database.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import com.jalriza.shabrest.database.EntityListConverter;
import com.jalriza.shabrest.database.entity.Order;
import com.jalriza.shabrest.database.entity.OrderNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class TableDaoImpl implements TableNotificationDao {
  /**
   * Database that runs every query, transaction and invalidation registration in this class; it is
   * set once in the constructor.
   */
  private final RoomDatabase __db;

  public TableDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Fills the caller's lists in place by looking up each fetched row's tableId in _map, so the
   * same ArrayList objects held by the OrderNotification items receive the orders; keys with no
   * matching rows keep empty lists.
   */
  private void __fetchRelationshipNotificationModelAscomJalrizaShabrestDatabaseEntityNotificationModel(
      final ArrayMap<String, ArrayList<Order>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to bind, and an empty IN () list would not be valid SQL, so
    // the method returns before building a query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for one query's bind parameters: fetch in chunks of 999.
    if (_map.size() > 999) {
      // For example, 2500 keys become recursive calls with 999, 999 and then 502 keys. Each chunk
      // map holds the same list objects as the full map, so additions made in the recursion reach
      // the caller.
      ArrayMap<String, ArrayList<Order>> _tmpInnerMap = new ArrayMap<String, ArrayList<Order>>(999);
      int _chunkCount = 0;
      int _mapIndex = 0;
      while(_mapIndex < _map.size()) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _chunkCount++;
        if(_chunkCount == 999) {
          __fetchRelationshipNotificationModelAscomJalrizaShabrestDatabaseEntityNotificationModel(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<Order>>(999);
          _chunkCount = 0;
        }
      }
      // Sends the final partial chunk, if any; when the size is an exact multiple of 999 the
      // counter is already back to zero and no extra call is made.
      if(_chunkCount > 0) {
        __fetchRelationshipNotificationModelAscomJalrizaShabrestDatabaseEntityNotificationModel(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `_id`,`restId`,`tableId`,`shabId`,`shabName`,`message`,`orderTotal`,`shabZone`,`shabScore`,`type`,`orderNumber`,`storeType`,`customerContact`,`deliveryCharge`,`collectionId`,`customerAddress`,`latitude`,`longitude`,`distance`,`phone`,`tax`,`storeScore`,`orderItems` FROM `NotificationModel` WHERE `tableId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one comma-separated "?" per key, so 3 keys give "IN (?,?,?)", which matches the bind
    // count computed next.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bind indexes are 1-based and follow key-set iteration order; a null key is bound as SQL
    // NULL, and it can never match under IN.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // This query opens no transaction of its own; both callers already hold one, so the orders are
    // read in the same transaction as the tables.
    final Cursor _cursor = __db.query(_stmt);
    try {
      final int _itemKeyIndex = _cursor.getColumnIndex("tableId");
      // If the key column is missing the method returns with the lists untouched, and the finally
      // block still closes the cursor.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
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
      while (_cursor.moveToNext()) {
        // A row with a NULL tableId cannot be matched to any table, so it is skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<Order> _tmpRelation = _map.get(_tmpKey);
        // Rows are looked up in the map passed to this call, which is the current chunk when
        // chunking is in effect.
        if (_tmpRelation != null) {
          Order _notification;
          _notification = new Order();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _notification.setId(_tmpId);
          final String _tmpRestId;
          _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
          _notification.setRestId(_tmpRestId);
          final String _tmpTableId;
          _tmpTableId = _cursor.getString(_cursorIndexOfTableId);
          _notification.setTableId(_tmpTableId);
          final String _tmpShabId;
          _tmpShabId = _cursor.getString(_cursorIndexOfShabId);
          _notification.setShabId(_tmpShabId);
          final String _tmpShabName;
          _tmpShabName = _cursor.getString(_cursorIndexOfShabName);
          _notification.setShabName(_tmpShabName);
          final String _tmpMessage;
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
          _notification.setMessage(_tmpMessage);
          final double _tmpOrderTotal;
          _tmpOrderTotal = _cursor.getDouble(_cursorIndexOfOrderTotal);
          _notification.setOrderTotal(_tmpOrderTotal);
          final int _tmpShabZone;
          _tmpShabZone = _cursor.getInt(_cursorIndexOfShabZone);
          _notification.setShabZone(_tmpShabZone);
          final int _tmpShabScore;
          _tmpShabScore = _cursor.getInt(_cursorIndexOfShabScore);
          _notification.setShabScore(_tmpShabScore);
          final String _tmpType;
          _tmpType = _cursor.getString(_cursorIndexOfType);
          _notification.setType(_tmpType);
          final int _tmpOrderNumber;
          _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
          _notification.setOrderNumber(_tmpOrderNumber);
          // These columns are copied straight into fields rather than through setters; a NULL
          // column yields whatever the Cursor returns for getString.
          _notification.storeType = _cursor.getString(_cursorIndexOfStoreType);
          _notification.customerContact = _cursor.getString(_cursorIndexOfCustomerContact);
          _notification.deliveryCharge = _cursor.getString(_cursorIndexOfDeliveryCharge);
          _notification.collectionId = _cursor.getString(_cursorIndexOfCollectionId);
          _notification.customerAddress = _cursor.getString(_cursorIndexOfCustomerAddress);
          _notification.latitude = _cursor.getString(_cursorIndexOfLatitude);
          _notification.longitude = _cursor.getString(_cursorIndexOfLongitude);
          _notification.distance = _cursor.getString(_cursorIndexOfDistance);
          _notification.phone = _cursor.getString(_cursorIndexOfPhone);
          _notification.tax = _cursor.getString(_cursorIndexOfTax);
          _notification.storeScore = _cursor.getString(_cursorIndexOfStoreScore);
          // The stored orderItems text is turned back into a list by EntityListConverter before it
          // is set.
          _notification.setOrderItems(EntityListConverter.getList(_cursor.getString(_cursorIndexOfOrderItems)));
          _tmpRelation.add(_notification);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * One-shot, blocking read of all tables with their orders; it runs on the calling thread.
   */
  @Override
  public List<OrderNotification> getTablesWithNotifications() {
    // Rows come back grouped by area and then by position, and the result list keeps that order.
    final String _sql = "SELECT * FROM TableEntityModel order by area,position, position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The transaction spans the table query and the order fetch, so both reads see the same state
    // of the database.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        // Keyed by table id; it is filled here with empty lists and completed later by the fetch
        // helper.
        final ArrayMap<String, ArrayList<Order>> _collectionNotificationList = new ArrayMap<String, ArrayList<Order>>();
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
        final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
        final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
        final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
        final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
        final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
        final int _cursorIndexOfTableType = _cursor.getColumnIndexOrThrow("tableType");
        final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
        final int _cursorIndexOfIsLinked = _cursor.getColumnIndexOrThrow("isLinked");
        final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
        final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("isFull");
        // Presizing to the row count avoids growing the list while it is being filled.
        final List<OrderNotification> _result = new ArrayList<OrderNotification>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final OrderNotification _item;
          _item = new OrderNotification();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpQrCode;
          _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
          _item.setQrCode(_tmpQrCode);
          final String _tmpRestId;
          _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
          _item.setRestId(_tmpRestId);
          final int _tmpPosition;
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
          _item.setPosition(_tmpPosition);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _item.setName(_tmpName);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          _item.setDescription(_tmpDescription);
          final String _tmpCreatedAt;
          _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
          _item.setCreatedAt(_tmpCreatedAt);
          final String _tmpTableType;
          _tmpTableType = _cursor.getString(_cursorIndexOfTableType);
          _item.setTableType(_tmpTableType);
          final int _tmpArea;
          _tmpArea = _cursor.getInt(_cursorIndexOfArea);
          _item.setArea(_tmpArea);
          final boolean _tmpIsLinked;
          final int _tmpLinkedValue;
          _tmpLinkedValue = _cursor.getInt(_cursorIndexOfIsLinked);
          // Integer flags become booleans: 0 gives false and any other value gives true.
          _tmpIsLinked = _tmpLinkedValue != 0;
          _item.setLinked(_tmpIsLinked);
          final boolean _tmpIsActive;
          final int _tmpActiveValue;
          _tmpActiveValue = _cursor.getInt(_cursorIndexOfIsActive);
          _tmpIsActive = _tmpActiveValue != 0;
          _item.setActive(_tmpIsActive);
          final boolean _tmpIsFull;
          final int _tmpFullValue;
          _tmpFullValue = _cursor.getInt(_cursorIndexOfIsFull);
          _tmpIsFull = _tmpFullValue != 0;
          _item.setFull(_tmpIsFull);
          // Only a non-NULL id can be used as a relation key; a row with a NULL id gets no
          // notificationList from this step. Two rows sharing the same id share one list object
          // and therefore show the same orders.
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfId);
            ArrayList<Order> _tmpNotificationListCollection = _collectionNotificationList.get(_tmpKey);
            if (_tmpNotificationListCollection == null) {
              _tmpNotificationListCollection = new ArrayList<Order>();
              _collectionNotificationList.put(_tmpKey, _tmpNotificationListCollection);
            }
            _item.notificationList = _tmpNotificationListCollection;
          }
          _result.add(_item);
        }
        // Must run after the loop, once every id is in the map, because it adds orders only to
        // keys that are already present.
        __fetchRelationshipNotificationModelAscomJalrizaShabrestDatabaseEntityNotificationModel(_collectionNotificationList);
        // Marks the transaction successful; if anything above throws, endTransaction ends it
        // without this mark.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // In this path the statement is used once, so it is released together with the cursor.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns LiveData whose value is computed on the database's query executor and recomputed
   * whenever NotificationModel or TableEntityModel changes.
   */
  @Override
  public LiveData<List<OrderNotification>> getTablesWithNotificationsLive() {
    final String _sql = "SELECT * FROM TableEntityModel order by area,position, position ASC";
    // Acquired once and reused for every recomputation; for that reason it is not released after
    // each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<OrderNotification>>(__db.getQueryExecutor()) {
      // Keeps a strong reference to the observer for as long as this object lives, since the
      // tracker holds it only weakly.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<OrderNotification> compute() {
        // The observer is registered lazily on the first computation, so a LiveData that is never
        // computed never registers one.
        if (_observer == null) {
          // Both tables are watched because the result combines table rows with their orders; a
          // change to either table invalidates the value.
          _observer = new InvalidationTracker.Observer("NotificationModel","TableEntityModel") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the value stale so that ComputableLiveData calls compute() again on the
              // executor.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Same transactional read as getTablesWithNotifications, repeated on every recomputation.
        __db.beginTransaction();
        try {
          final Cursor _cursor = __db.query(_statement);
          try {
            final ArrayMap<String, ArrayList<Order>> _collectionNotificationList = new ArrayMap<String, ArrayList<Order>>();
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
            final int _cursorIndexOfRestId = _cursor.getColumnIndexOrThrow("restId");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfTableType = _cursor.getColumnIndexOrThrow("tableType");
            final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
            final int _cursorIndexOfIsLinked = _cursor.getColumnIndexOrThrow("isLinked");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
            final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("isFull");
            final List<OrderNotification> _result = new ArrayList<OrderNotification>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final OrderNotification _item;
              _item = new OrderNotification();
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpQrCode;
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
              _item.setQrCode(_tmpQrCode);
              final String _tmpRestId;
              _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
              _item.setRestId(_tmpRestId);
              final int _tmpPosition;
              _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
              _item.setPosition(_tmpPosition);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpCreatedAt;
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
              _item.setCreatedAt(_tmpCreatedAt);
              final String _tmpTableType;
              _tmpTableType = _cursor.getString(_cursorIndexOfTableType);
              _item.setTableType(_tmpTableType);
              final int _tmpArea;
              _tmpArea = _cursor.getInt(_cursorIndexOfArea);
              _item.setArea(_tmpArea);
              final boolean _tmpIsLinked;
              final int _tmpLinkedValue;
              _tmpLinkedValue = _cursor.getInt(_cursorIndexOfIsLinked);
              _tmpIsLinked = _tmpLinkedValue != 0;
              _item.setLinked(_tmpIsLinked);
              final boolean _tmpIsActive;
              final int _tmpActiveValue;
              _tmpActiveValue = _cursor.getInt(_cursorIndexOfIsActive);
              _tmpIsActive = _tmpActiveValue != 0;
              _item.setActive(_tmpIsActive);
              final boolean _tmpIsFull;
              final int _tmpFullValue;
              _tmpFullValue = _cursor.getInt(_cursorIndexOfIsFull);
              _tmpIsFull = _tmpFullValue != 0;
              _item.setFull(_tmpIsFull);
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                ArrayList<Order> _tmpNotificationListCollection = _collectionNotificationList.get(_tmpKey);
                if (_tmpNotificationListCollection == null) {
                  _tmpNotificationListCollection = new ArrayList<Order>();
                  _collectionNotificationList.put(_tmpKey, _tmpNotificationListCollection);
                }
                _item.notificationList = _tmpNotificationListCollection;
              }
              _result.add(_item);
            }
            // The helper fills the lists after all the ids are collected, the same way as in the
            // one-shot method.
            __fetchRelationshipNotificationModelAscomJalrizaShabrestDatabaseEntityNotificationModel(_collectionNotificationList);
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed here; the shared statement stays open for the next
            // recomputation.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The reused statement is released only when this object is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
