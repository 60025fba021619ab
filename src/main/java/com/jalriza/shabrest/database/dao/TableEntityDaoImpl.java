/*
 * Stores and loads TableModel objects as rows of the TableEntityModel table through Room. The
 * constructor builds three entity adapters (insert-or-replace, delete by id, update by id) and
 * three reusable statements, all bound to the same database. Each write method runs its adapter or
 * statement inside a database transaction. The transaction is marked successful only after the SQL
 * runs, so an exception rolls the change back. Each read method acquires a pooled query, copies
 * every column by name from the cursor into a new TableModel, and closes the cursor and releases
 * the query in a finally block. Booleans are stored as 1 or 0 and read back as true for any
 * non-zero value.
 */
package com.jalriza.shabrest.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalriza.shabrest.database.TableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences the unchecked warnings raised by the raw adapter field types, which actually hold
 * adapters typed to TableModel.
 */
@SuppressWarnings("unchecked")
public final class TableEntityDaoImpl implements TableDao {
  /**
   * The single database that every adapter and statement is bound to; it also opens the
   * transactions and runs the read queries.
   */
  private final RoomDatabase database;

  /**
   * Writes whole rows with INSERT OR REPLACE. Inserting a model whose key already exists replaces
   * that row instead of failing with a constraint error.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Deletes by id alone; every other field of the passed model is ignored.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  /**
   * Rewrites all twelve columns of the row whose id matches the model's id.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Reusable statement that changes only the isFull column of one row and leaves the other columns
   * as they are.
   */
  private final SharedSQLiteStatement updateTableFullStatusStatement;

  /**
   * Reusable statement behind delete(String). It deletes by id without needing a whole TableModel.
   */
  private final SharedSQLiteStatement deleteStatement;

  /**
   * Reusable statement behind deleteAll; it has no placeholders.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only builds the adapter and statement objects; none of their SQL runs here. They run later,
   * inside the write methods below.
   */
  public TableEntityDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<TableModel>(database) {
      @Override
      public String createQuery() {
        // The column list and the twelve placeholders must stay in the same order as the bind
        // indexes below. A new TableModel column has to be added both here and in bind, at
        // matching positions.
        return "INSERT OR REPLACE INTO `TableEntityModel`(`id`,`qrCode`,`restId`,`position`,`name`,`description`,`createdAt`,`tableType`,`area`,`isLinked`,`isActive`,`isFull`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TableModel entity) {
        // Each nullable string field is checked and written as SQL NULL when the model holds null,
        // instead of being passed to bindString.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getQrCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getQrCode());
        }
        if (entity.getRestId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRestId());
        }
        // Position and area are primitive ints, so they are bound directly with no null check.
        statement.bindLong(4, entity.getPosition());
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDescription());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCreatedAt());
        }
        if (entity.getTableType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTableType());
        }
        statement.bindLong(9, entity.getArea());
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. This matches the !=
        // 0 test used when rows are read back.
        _tmp = entity.isLinked() ? 1 : 0;
        statement.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isActive() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isFull() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TableModel>(database) {
      @Override
      public String createQuery() {
        // Only placeholder 1 exists. A model whose other fields differ from the stored row still
        // deletes that row if the ids match.
        return "DELETE FROM `TableEntityModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TableModel entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<TableModel>(database) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 12 set the new values and placeholder 13 selects the row. OR REPLACE
        // means that if the new values collide with a unique key of another row, SQLite deletes
        // that other row instead of aborting the update.
        return "UPDATE OR REPLACE `TableEntityModel` SET `id` = ?,`qrCode` = ?,`restId` = ?,`position` = ?,`name` = ?,`description` = ?,`createdAt` = ?,`tableType` = ?,`area` = ?,`isLinked` = ?,`isActive` = ?,`isFull` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TableModel entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getQrCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getQrCode());
        }
        if (entity.getRestId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRestId());
        }
        // Binding order is the same as in the insertion adapter for the first twelve placeholders,
        // so both adapters must change together.
        statement.bindLong(4, entity.getPosition());
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDescription());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCreatedAt());
        }
        if (entity.getTableType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTableType());
        }
        statement.bindLong(9, entity.getArea());
        final int _tmp;
        _tmp = entity.isLinked() ? 1 : 0;
        statement.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isActive() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isFull() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        // Placeholder 13 is the WHERE key. It is bound from the same getId() as placeholder 1, so
        // this adapter cannot move a row to a different id.
        if (entity.getId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getId());
        }
      }
    };
    this.updateTableFullStatusStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the flag as 1 or 0 and placeholder 2 takes the row id;
        // updateTableFullStatus binds them in that order.
        final String _query = "UPDATE TableEntityModel SET isFull=? WHERE id = ?";
        return _query;
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "Delete  FROM TableEntityModel where id= ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM TableEntityModel";
        return _query;
      }
    };
  }

  @Override
  public void delete(TableModel table) {
    database.beginTransaction();
    try {
      deletionAdapter.handle(table);
      // If handle throws, this line is skipped and endTransaction rolls the delete back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(String id) {
    // The statement is acquired before the transaction and released in finally, after
    // endTransaction. This hands the reusable statement back even when execution throws.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, id);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<TableModel> getAll() {
    final String _sql = "SELECT * FROM TableEntityModel";
    // Takes a pooled query object sized for zero arguments; it must be released in the finally
    // block so the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indexes are looked up once, by name, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so renaming a column means updating these names too.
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
      // Presizing the list to the cursor's row count avoids regrowth while the rows are copied.
      final List<TableModel> _result = new ArrayList<TableModel>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row exactly once and does
      // not run on an empty cursor.
      while (_cursor.moveToNext()) {
        final TableModel _item;
        _item = new TableModel();
        final String _tmpId;
        // getString returns null for a NULL column, so nullable strings come back as null, the
        // same way they were written.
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
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLinked);
        // Any non-zero stored value reads as true: 1 or 2 both give true, and only 0 gives false.
        _tmpIsLinked = _tmp != 0;
        _item.setLinked(_tmpIsLinked);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_1 != 0;
        _item.setActive(_tmpIsActive);
        final boolean _tmpIsFull;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFull);
        _tmpIsFull = _tmp_2 != 0;
        _item.setFull(_tmpIsFull);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so neither leaks when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TableModel> getAllInASC() {
    final String _sql = "SELECT * FROM TableEntityModel order by LOWER(name), name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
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
      final List<TableModel> _result = new ArrayList<TableModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TableModel _item;
        _item = new TableModel();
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
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLinked);
        _tmpIsLinked = _tmp != 0;
        _item.setLinked(_tmpIsLinked);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_1 != 0;
        _item.setActive(_tmpIsActive);
        final boolean _tmpIsFull;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFull);
        _tmpIsFull = _tmp_2 != 0;
        _item.setFull(_tmpIsFull);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TableModel> getAllTableByGroup() {
    final String _sql = "SELECT * FROM TableEntityModel order by area,position, position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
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
      final List<TableModel> _result = new ArrayList<TableModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TableModel _item;
        _item = new TableModel();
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
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLinked);
        _tmpIsLinked = _tmp != 0;
        _item.setLinked(_tmpIsLinked);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_1 != 0;
        _item.setActive(_tmpIsActive);
        final boolean _tmpIsFull;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFull);
        _tmpIsFull = _tmp_2 != 0;
        _item.setFull(_tmpIsFull);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TableModel getTable(long id) {
    final String _sql = "SELECT * FROM TableEntityModel where id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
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
      final TableModel _result;
      // moveToFirst is false on an empty result, and that is how the null return comes about. Any
      // further matching rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = new TableModel();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        _result.setQrCode(_tmpQrCode);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _result.setRestId(_tmpRestId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result.setPosition(_tmpPosition);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpTableType;
        _tmpTableType = _cursor.getString(_cursorIndexOfTableType);
        _result.setTableType(_tmpTableType);
        final int _tmpArea;
        _tmpArea = _cursor.getInt(_cursorIndexOfArea);
        _result.setArea(_tmpArea);
        final boolean _tmpIsLinked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLinked);
        _tmpIsLinked = _tmp != 0;
        _result.setLinked(_tmpIsLinked);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_1 != 0;
        _result.setActive(_tmpIsActive);
        final boolean _tmpIsFull;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFull);
        _tmpIsFull = _tmp_2 != 0;
        _result.setFull(_tmpIsFull);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TableModel getTable(String id) {
    final String _sql = "SELECT * FROM TableEntityModel where id= ? order by LOWER(name), name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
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
      final TableModel _result;
      if (_cursor.moveToFirst()) {
        _result = new TableModel();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpQrCode;
        _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        _result.setQrCode(_tmpQrCode);
        final String _tmpRestId;
        _tmpRestId = _cursor.getString(_cursorIndexOfRestId);
        _result.setRestId(_tmpRestId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result.setPosition(_tmpPosition);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpTableType;
        _tmpTableType = _cursor.getString(_cursorIndexOfTableType);
        _result.setTableType(_tmpTableType);
        final int _tmpArea;
        _tmpArea = _cursor.getInt(_cursorIndexOfArea);
        _result.setArea(_tmpArea);
        final boolean _tmpIsLinked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLinked);
        _tmpIsLinked = _tmp != 0;
        _result.setLinked(_tmpIsLinked);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_1 != 0;
        _result.setActive(_tmpIsActive);
        final boolean _tmpIsFull;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFull);
        _tmpIsFull = _tmp_2 != 0;
        _result.setFull(_tmpIsFull);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TableModel> getTableByGroup(int area) {
    final String _sql = "SELECT * FROM TableEntityModel where area= ? order by LOWER(name), name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, area);
    final Cursor _cursor = database.query(_statement);
    try {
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
      final List<TableModel> _result = new ArrayList<TableModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TableModel _item;
        _item = new TableModel();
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
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLinked);
        _tmpIsLinked = _tmp != 0;
        _item.setLinked(_tmpIsLinked);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp_1 != 0;
        _item.setActive(_tmpIsActive);
        final boolean _tmpIsFull;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFull);
        _tmpIsFull = _tmp_2 != 0;
        _item.setFull(_tmpIsFull);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getTableName(String id) {
    final String _sql = "SELECT name FROM TableEntityModel where id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(List<TableModel> tables) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(tables);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(TableModel... table) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(table);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(TableModel... tables) {
    database.beginTransaction();
    try {
      updateAdapter.handleMultiple(tables);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateTableFullStatus(String id, boolean isFull) {
    final SupportSQLiteStatement _stmt = updateTableFullStatusStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // The flag is converted to 1 or 0, the same encoding that the adapters write and that the
      // read methods decode.
      _tmp = isFull ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // The transaction ends before the shared statement is released, the same order used by the
      // other statement-based writes.
      database.endTransaction();
      updateTableFullStatusStatement.release(_stmt);
    }
  }
}
