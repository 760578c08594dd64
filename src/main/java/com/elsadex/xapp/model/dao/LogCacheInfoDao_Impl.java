/*
 * Serves three cache tables through Room. log_activity_cache_info holds rows with dataSize, id,
 * searchKey and type; log_activity_cache_list holds a fileList string per searchKey;
 * log_activity_cache_total_size holds a timelineSize that is read back only from the row with key
 * 1. Each table has its own insert adapter and shared DELETE statements, and the info and
 * total-size tables also have an update adapter. Every public method suspends through
 * CoroutinesRoom.execute: reads run on Room's query executor with a cancellation signal, and
 * writes run inside a transaction on its transaction executor. No single method writes to more
 * than one table.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.elsadex.xapp.model.entity.LogActivityCacheInfo;
import com.elsadex.xapp.model.entity.LogActivityCacheList;
import com.elsadex.xapp.model.entity.LogActivityCacheTotalSize;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogCacheInfoDao_Impl implements LogCacheInfoDao {
  // The database that all twelve adapters and statements below are bound to, and through which
  // every transaction runs.
  private final RoomDatabase __db;

  // Inserts an info row: a key of 0 becomes NULL through nullif, and a clash on the key replaces
  // the existing row.
  private final EntityInsertionAdapter<LogActivityCacheInfo> __insertionAdapterOfLogActivityCacheInfo;

  // Updates the info row with the entity's primaryKey, overwriting all five columns.
  private final EntityDeletionOrUpdateAdapter<LogActivityCacheInfo> __updateAdapterOfLogActivityCacheInfo;

  // Clears the whole info table for allDeleteLogActivityCacheInfo.
  private final SharedSQLiteStatement __preparedStmtOfAllDeleteLogActivityCacheInfo;

  // Deletes an info row by its integer primaryKey.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLogActivityCacheInfoSearchPrimaryKey;

  // Deletes the info rows whose searchKey equals the bound text.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLogActivityCacheInfoSearchKey;

  // Deletes the info rows whose type equals the bound text.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLogActivityCacheInfoType;

  // The list table has an insert adapter but no update adapter, so a row is changed by inserting
  // it again with the same key, which replaces it, or by deleting it and inserting it again.
  private final EntityInsertionAdapter<LogActivityCacheList> __insertionAdapterOfLogActivityCacheList;

  private final SharedSQLiteStatement __preparedStmtOfAllDeleteLogActivityCacheList;

  // Deletes a list row by its integer primaryKey.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLogActivityCacheListSearchPrimaryKey;

  // Deletes the list rows for one searchKey.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLogActivityCacheListSearchKey;

  // Inserts a total-size row with the same nullif key rule as the other two tables.
  private final EntityInsertionAdapter<LogActivityCacheTotalSize> __insertionAdapterOfLogActivityCacheTotalSize;

  // Rewrites timelineSize for the row with the entity's primaryKey.
  private final EntityDeletionOrUpdateAdapter<LogActivityCacheTotalSize> __updateAdapterOfLogActivityCacheTotalSize;

  // Clears the total-size table for allDeleteLogActivityCacheTotalSize.
  private final SharedSQLiteStatement __preparedStmtOfAllDeleteLogActivityCacheTotalSize;

  public LogCacheInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogActivityCacheInfo = new EntityInsertionAdapter<LogActivityCacheInfo>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) stores NULL when the bound key is 0, and for an INTEGER PRIMARY KEY column
        // SQLite then assigns a fresh rowid. So primaryKey 0 inserts a new row, while primaryKey 7
        // replaces row 7 if that row exists.
        return "INSERT OR REPLACE INTO `log_activity_cache_info` (`primaryKey`,`dataSize`,`id`,`searchKey`,`type`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LogActivityCacheInfo value) {
        // The key is a primitive, so it is always bound; 0 is the value that the query's nullif
        // turns into NULL.
        stmt.bindLong(1, value.getPrimaryKey());
        stmt.bindLong(2, value.getDataSize());
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getSearchKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSearchKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
      }
    };
    this.__updateAdapterOfLogActivityCacheInfo = new EntityDeletionOrUpdateAdapter<LogActivityCacheInfo>(__db) {
      @Override
      public String createQuery() {
        // This statement has no nullif, so updating an entity whose primaryKey is still 0 matches
        // only a row keyed 0; OR ABORT throws on a constraint clash.
        return "UPDATE OR ABORT `log_activity_cache_info` SET `primaryKey` = ?,`dataSize` = ?,`id` = ?,`searchKey` = ?,`type` = ? WHERE `primaryKey` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LogActivityCacheInfo value) {
        stmt.bindLong(1, value.getPrimaryKey());
        stmt.bindLong(2, value.getDataSize());
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getSearchKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSearchKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        // The sixth placeholder is the WHERE key, filled from the same getter, so the key column
        // is rewritten with its current value.
        stmt.bindLong(6, value.getPrimaryKey());
      }
    };
    this.__preparedStmtOfAllDeleteLogActivityCacheInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM log_activity_cache_info";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLogActivityCacheInfoSearchPrimaryKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM log_activity_cache_info WHERE primaryKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLogActivityCacheInfoSearchKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL argument makes searchKey=NULL, which never matches, so a null key deletes
        // nothing.
        final String _query = "DELETE  FROM log_activity_cache_info WHERE searchKey=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLogActivityCacheInfoType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM log_activity_cache_info WHERE type=?";
        return _query;
      }
    };
    this.__insertionAdapterOfLogActivityCacheList = new EntityInsertionAdapter<LogActivityCacheList>(__db) {
      @Override
      protected String createQuery() {
        // Uses the same nullif rule as the info insert: key 0 produces a new row, and any other
        // key replaces the row with that key.
        return "INSERT OR REPLACE INTO `log_activity_cache_list` (`primaryKey`,`fileList`,`searchKey`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LogActivityCacheList value) {
        // The primitive key is always bound; text columns take NULL when their getters return
        // null.
        stmt.bindLong(1, value.getPrimaryKey());
        if (value.getFileList() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileList());
        }
        if (value.getSearchKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSearchKey());
        }
      }
    };
    this.__preparedStmtOfAllDeleteLogActivityCacheList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM log_activity_cache_list";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLogActivityCacheListSearchPrimaryKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM log_activity_cache_list WHERE primaryKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLogActivityCacheListSearchKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM log_activity_cache_list WHERE searchKey=?";
        return _query;
      }
    };
    this.__insertionAdapterOfLogActivityCacheTotalSize = new EntityInsertionAdapter<LogActivityCacheTotalSize>(__db) {
      @Override
      protected String createQuery() {
        // A row inserted with key 0 gets whatever key SQLite assigns. getLogActivityCacheTotalSize
        // reads only key 1, so such a row appears there only if the key assigned to it is 1.
        return "INSERT OR REPLACE INTO `log_activity_cache_total_size` (`primaryKey`,`timelineSize`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LogActivityCacheTotalSize value) {
        stmt.bindLong(1, value.getPrimaryKey());
        stmt.bindLong(2, value.getTimelineSize());
      }
    };
    this.__updateAdapterOfLogActivityCacheTotalSize = new EntityDeletionOrUpdateAdapter<LogActivityCacheTotalSize>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `log_activity_cache_total_size` SET `primaryKey` = ?,`timelineSize` = ? WHERE `primaryKey` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LogActivityCacheTotalSize value) {
        stmt.bindLong(1, value.getPrimaryKey());
        stmt.bindLong(2, value.getTimelineSize());
        // The third placeholder is the WHERE key: key 1 with timelineSize 500 binds (1,500,1) and
        // sets row 1 to 500.
        stmt.bindLong(3, value.getPrimaryKey());
      }
    };
    this.__preparedStmtOfAllDeleteLogActivityCacheTotalSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM log_activity_cache_total_size";
        return _query;
      }
    };
  }

  @Override
  public Object insertLogActivityCacheInfo(final LogActivityCacheInfo logActivityCacheInfo, final Continuation<? super Unit> $completion) {
    // The true flag selects Room's transaction executor; the suspend call returns Unit once the
    // insert has committed.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
          // back.
          __insertionAdapterOfLogActivityCacheInfo.insert(logActivityCacheInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateLogActivityCacheInfo(final LogActivityCacheInfo logActivityCacheInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count from handle is discarded; an entity whose key is not stored
          // changes nothing and raises no error.
          __updateAdapterOfLogActivityCacheInfo.handle(logActivityCacheInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object allDeleteLogActivityCacheInfo(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired on each call and handed back in the outer finally, even
        // if the delete or commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfAllDeleteLogActivityCacheInfo.acquire();
        int _argIndex = 1;
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfAllDeleteLogActivityCacheInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getLogActivityCacheInfo(final Continuation<? super List<LogActivityCacheInfo>> $completion) {
    // primaryKey DESC puts the highest key first: keys 3, 1 and 2 come back as 3, 2, 1.
    final String _sql = "SELECT * FROM log_activity_cache_info ORDER BY primaryKey DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read on Room's query executor; the signal cancels the SQLite query
    // if the coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LogActivityCacheInfo>>() {
      @Override
      public List<LogActivityCacheInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The five column indexes are resolved by name once per query; a missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSize");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSearchKey = CursorUtil.getColumnIndexOrThrow(_cursor, "searchKey");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Presizing the list to the cursor's row count avoids regrowing it while rows are added.
          final List<LogActivityCacheInfo> _result = new ArrayList<LogActivityCacheInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Constructor order is (primaryKey, dataSize, id, searchKey, type); the two numbers
            // are read as int, and the three strings map NULL to null.
            _result.add(new LogActivityCacheInfo(_cursor.getInt(_cursorIndexOfPrimaryKey), _cursor.getInt(_cursorIndexOfDataSize), _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfSearchKey) ? null : _cursor.getString(_cursorIndexOfSearchKey), _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteLogActivityCacheInfoSearchPrimaryKey(final int primaryKey, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogActivityCacheInfoSearchPrimaryKey.acquire();
        int _argIndex = 1;
        // The int key widens to long for binding and has no null case.
        _stmt.bindLong(_argIndex, primaryKey);
        _argIndex++;
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows is ignored, so a key that is not stored deletes nothing
            // without an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteLogActivityCacheInfoSearchPrimaryKey.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteLogActivityCacheInfoSearchKey(final String searchKey, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogActivityCacheInfoSearchKey.acquire();
        int _argIndex = 1;
        // A null searchKey binds NULL, and searchKey=NULL is never true in SQL, so no row is
        // deleted.
        if (searchKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, searchKey);
        }
        _argIndex++;
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteLogActivityCacheInfoSearchKey.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteLogActivityCacheInfoType(final String type, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogActivityCacheInfoType.acquire();
        int _argIndex = 1;
        // A null type binds NULL and therefore deletes no row, for the same reason as a null
        // searchKey.
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, type);
        }
        _argIndex++;
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteLogActivityCacheInfoType.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getLogActivityCacheInfoKey(final String searchKey, final Continuation<? super List<LogActivityCacheInfo>> $completion) {
    // Without an ORDER BY, matching rows come back in SQLite's own order.
    final String _sql = "SELECT * FROM log_activity_cache_info WHERE searchKey =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null searchKey matches no row, so the result is an empty list.
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LogActivityCacheInfo>>() {
      @Override
      public List<LogActivityCacheInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSize");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSearchKey = CursorUtil.getColumnIndexOrThrow(_cursor, "searchKey");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<LogActivityCacheInfo> _result = new ArrayList<LogActivityCacheInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new LogActivityCacheInfo(_cursor.getInt(_cursorIndexOfPrimaryKey), _cursor.getInt(_cursorIndexOfDataSize), _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfSearchKey) ? null : _cursor.getString(_cursorIndexOfSearchKey), _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLogActivityCacheInfoType(final String type, final Continuation<? super List<LogActivityCacheInfo>> $completion) {
    final String _sql = "SELECT * FROM log_activity_cache_info WHERE type =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type likewise returns an empty list.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LogActivityCacheInfo>>() {
      @Override
      public List<LogActivityCacheInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSize");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSearchKey = CursorUtil.getColumnIndexOrThrow(_cursor, "searchKey");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<LogActivityCacheInfo> _result = new ArrayList<LogActivityCacheInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new LogActivityCacheInfo(_cursor.getInt(_cursorIndexOfPrimaryKey), _cursor.getInt(_cursorIndexOfDataSize), _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfSearchKey) ? null : _cursor.getString(_cursorIndexOfSearchKey), _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertLogActivityCacheList(final LogActivityCacheList logActivityCacheList, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A clash on the key replaces the stored list row; an exception rolls the transaction
          // back.
          __insertionAdapterOfLogActivityCacheList.insert(logActivityCacheList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getListLogActivityCacheList2(final String searchKey, final String fileList, final Continuation<? super List<LogActivityCacheList>> $completion) {
    // Both conditions must hold, with exact text equality on fileList: ("k","x") returns only rows
    // whose searchKey is "k" and whose fileList is exactly "x".
    final String _sql = "SELECT * FROM log_activity_cache_list WHERE searchKey =? AND fileList =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // If either argument is null, its comparison is never true, so the whole result is empty.
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    _argIndex++;
    if (fileList == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileList);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LogActivityCacheList>>() {
      @Override
      public List<LogActivityCacheList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "fileList");
          final int _cursorIndexOfSearchKey = CursorUtil.getColumnIndexOrThrow(_cursor, "searchKey");
          final List<LogActivityCacheList> _result = new ArrayList<LogActivityCacheList>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Constructor order is (primaryKey, fileList, searchKey); the key is read as int, and
            // NULL text columns map to null.
            _result.add(new LogActivityCacheList(_cursor.getInt(_cursorIndexOfPrimaryKey), _cursor.isNull(_cursorIndexOfFileList) ? null : _cursor.getString(_cursorIndexOfFileList), _cursor.isNull(_cursorIndexOfSearchKey) ? null : _cursor.getString(_cursorIndexOfSearchKey)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getListLogActivityCacheListKey(final String searchKey, final Continuation<? super List<LogActivityCacheList>> $completion) {
    // Returns every list row for one searchKey, in SQLite's own order, with no filter on fileList.
    final String _sql = "SELECT * FROM log_activity_cache_list WHERE searchKey =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LogActivityCacheList>>() {
      @Override
      public List<LogActivityCacheList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "fileList");
          final int _cursorIndexOfSearchKey = CursorUtil.getColumnIndexOrThrow(_cursor, "searchKey");
          final List<LogActivityCacheList> _result = new ArrayList<LogActivityCacheList>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new LogActivityCacheList(_cursor.getInt(_cursorIndexOfPrimaryKey), _cursor.isNull(_cursorIndexOfFileList) ? null : _cursor.getString(_cursorIndexOfFileList), _cursor.isNull(_cursorIndexOfSearchKey) ? null : _cursor.getString(_cursorIndexOfSearchKey)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLogActivityCacheList(final Continuation<? super List<LogActivityCacheList>> $completion) {
    // The highest primaryKey comes first, as in getLogActivityCacheInfo.
    final String _sql = "SELECT * FROM log_activity_cache_list ORDER BY primaryKey DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LogActivityCacheList>>() {
      @Override
      public List<LogActivityCacheList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "fileList");
          final int _cursorIndexOfSearchKey = CursorUtil.getColumnIndexOrThrow(_cursor, "searchKey");
          final List<LogActivityCacheList> _result = new ArrayList<LogActivityCacheList>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new LogActivityCacheList(_cursor.getInt(_cursorIndexOfPrimaryKey), _cursor.isNull(_cursorIndexOfFileList) ? null : _cursor.getString(_cursorIndexOfFileList), _cursor.isNull(_cursorIndexOfSearchKey) ? null : _cursor.getString(_cursorIndexOfSearchKey)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object allDeleteLogActivityCacheList(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Empties only log_activity_cache_list; the other two tables are untouched.
        final SupportSQLiteStatement _stmt = __preparedStmtOfAllDeleteLogActivityCacheList.acquire();
        int _argIndex = 1;
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfAllDeleteLogActivityCacheList.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteLogActivityCacheListSearchPrimaryKey(final int primaryKey, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogActivityCacheListSearchPrimaryKey.acquire();
        int _argIndex = 1;
        // The int key is bound as a long; the shared statement is reused and released in the outer
        // finally.
        _stmt.bindLong(_argIndex, primaryKey);
        _argIndex++;
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteLogActivityCacheListSearchPrimaryKey.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteLogActivityCacheListSearchKey(final String searchKey, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogActivityCacheListSearchKey.acquire();
        int _argIndex = 1;
        // A null searchKey binds NULL and deletes no list rows.
        if (searchKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, searchKey);
        }
        _argIndex++;
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteLogActivityCacheListSearchKey.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insertLogActivityCacheTotalSize(final LogActivityCacheTotalSize logActivityCacheTotalSize, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Under the nullif rule, key 0 adds a row and key 1 replaces the row that
          // getLogActivityCacheTotalSize reads.
          __insertionAdapterOfLogActivityCacheTotalSize.insert(logActivityCacheTotalSize);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateLogActivityCacheTotalSize(final LogActivityCacheTotalSize logActivityCacheTotalSize, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The discarded count means updating a key that does not exist does nothing.
          __updateAdapterOfLogActivityCacheTotalSize.handle(logActivityCacheTotalSize);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLogActivityCacheTotalSize(final Continuation<? super List<LogActivityCacheTotalSize>> $completion) {
    // The key 1 is written into the SQL, so there are no bind slots; the list is empty when no row
    // has key 1.
    final String _sql = "SELECT * FROM log_activity_cache_total_size WHERE primaryKey = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LogActivityCacheTotalSize>>() {
      @Override
      public List<LogActivityCacheTotalSize> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfTimelineSize = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineSize");
          final List<LogActivityCacheTotalSize> _result = new ArrayList<LogActivityCacheTotalSize>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Both columns are read as int.
            _result.add(new LogActivityCacheTotalSize(_cursor.getInt(_cursorIndexOfPrimaryKey), _cursor.getInt(_cursorIndexOfTimelineSize)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object allDeleteLogActivityCacheTotalSize(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Clears the whole total-size table; after that, getLogActivityCacheTotalSize returns an
        // empty list until a row with key 1 is stored.
        final SupportSQLiteStatement _stmt = __preparedStmtOfAllDeleteLogActivityCacheTotalSize.acquire();
        int _argIndex = 1;
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfAllDeleteLogActivityCacheTotalSize.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns an empty list because every column of the three tables maps to int or String without a
  // type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
