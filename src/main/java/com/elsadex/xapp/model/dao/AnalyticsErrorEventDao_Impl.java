/*
 * Keeps analytics error events in analytics_error_event_info, matching rows by key. Every method
 * is a suspend function that Room runs on its own executors through CoroutinesRoom.execute. Each
 * write (insert, update, delete all) commits in its own transaction. The reads return the whole
 * table, its row count, or the row with the latest beginTime. An insert replaces any row with the
 * same key. An update only rewrites the row whose key matches and aborts on a constraint conflict.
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
import com.elsadex.xapp.model.entity.AnalyticsErrorEventInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsErrorEventDao_Impl implements AnalyticsErrorEventDao {
  private final RoomDatabase __db;

  // The insert adapter is built once per DAO. Each insert call binds the entity's six fields to
  // its statement in column order.
  private final EntityInsertionAdapter<AnalyticsErrorEventInfo> __insertionAdapterOfAnalyticsErrorEventInfo;

  // This shared prepared statement is reused across calls. Every acquire must be paired with a
  // release so that a later call can take the statement again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAnalyticsErrorEvents;

  // The update adapter finds the target row by key and rewrites all six columns from the entity.
  private final EntityDeletionOrUpdateAdapter<AnalyticsErrorEventInfo> __updateAdapterOfAnalyticsErrorEventInfo;

  public AnalyticsErrorEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyticsErrorEventInfo = new EntityInsertionAdapter<AnalyticsErrorEventInfo>(__db) {
      @Override
      protected String createQuery() {
        // Parameters 1 to 6 follow the column list: key, type, code, beginTime, endTime, count.
        // The bind method below must keep this order.
        return "INSERT OR REPLACE INTO `analytics_error_event_info` (`key`,`type`,`code`,`beginTime`,`endTime`,`count`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AnalyticsErrorEventInfo value) {
        // The three string columns become SQL NULL when their property is null. beginTime, endTime
        // and count are always bound as numbers.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        stmt.bindLong(4, value.getBeginTime());
        stmt.bindLong(5, value.getEndTime());
        stmt.bindLong(6, value.getCount());
      }
    };
    this.__preparedStmtOfDeleteAnalyticsErrorEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from analytics_error_event_info";
        return _query;
      }
    };
    this.__updateAdapterOfAnalyticsErrorEventInfo = new EntityDeletionOrUpdateAdapter<AnalyticsErrorEventInfo>(__db) {
      @Override
      public String createQuery() {
        // The seventh parameter is the key in the WHERE clause, so the key is bound twice: once as
        // the new value and once to find the row. An entity whose key matches no row changes
        // nothing.
        return "UPDATE OR ABORT `analytics_error_event_info` SET `key` = ?,`type` = ?,`code` = ?,`beginTime` = ?,`endTime` = ?,`count` = ? WHERE `key` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AnalyticsErrorEventInfo value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        stmt.bindLong(4, value.getBeginTime());
        stmt.bindLong(5, value.getEndTime());
        stmt.bindLong(6, value.getCount());
        // The key is bound again for the WHERE clause. If the key is null, "key = NULL" never
        // matches and nothing is updated.
        if (value.getKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getKey());
        }
      }
    };
  }

  @Override
  public Object insertAnalyticsErrorEvent(final AnalyticsErrorEventInfo analyticsErrorEventInfo, final Continuation<? super Unit> $completion) {
    // The true flag runs the callable on Room's transaction executor. The callable still opens its
    // own transaction, so the insert commits or rolls back on its own.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAnalyticsErrorEventInfo.insert(analyticsErrorEventInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAnalyticsErrorEventList(final Continuation<? super List<AnalyticsErrorEventInfo>> $completion) {
    final String _sql = "select * from analytics_error_event_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // The cancellation signal lets the running query be cancelled when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read on Room's query executor, outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AnalyticsErrorEventInfo>>() {
      @Override
      public List<AnalyticsErrorEventInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfBeginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beginTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          // The list is sized to the cursor's row count. An empty table gives an empty list, not
          // null.
          final List<AnalyticsErrorEventInfo> _result = new ArrayList<AnalyticsErrorEventInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Constructor arguments are key, type, code, beginTime, endTime and count, in that
            // order. The string columns are read as null wherever the stored value is NULL.
            _result.add(new AnalyticsErrorEventInfo(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey), _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType), _cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode), _cursor.getLong(_cursorIndexOfBeginTime), _cursor.getLong(_cursorIndexOfEndTime), _cursor.getInt(_cursorIndexOfCount)));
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
  public Object getAnalyticsErrorEventNum(final Continuation<? super Integer> $completion) {
    final String _sql = "select count(*) from analytics_error_event_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // count(*) returns one row even for an empty table, so this normally yields 0. For
          // example, a table with three events yields 3.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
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
  public Object getLastAnalyticsErrorEvent(final Continuation<? super AnalyticsErrorEventInfo> $completion) {
    // Sorting by beginTime descending with limit 1 picks the event that began last. When several
    // events share that beginTime, SQLite decides which one is returned.
    final String _sql = "select * from analytics_error_event_info order by beginTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AnalyticsErrorEventInfo>() {
      @Override
      public AnalyticsErrorEventInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfBeginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beginTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final AnalyticsErrorEventInfo _result;
          if (_cursor.moveToFirst()) {
            _result = new AnalyticsErrorEventInfo(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey), _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType), _cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode), _cursor.getLong(_cursorIndexOfBeginTime), _cursor.getLong(_cursorIndexOfEndTime), _cursor.getInt(_cursorIndexOfCount));
          } else {
            // The result is null when the table is empty.
            _result = null;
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
  public Object deleteAnalyticsErrorEvents(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared delete statement is taken here and returned in the outer finally after the
        // transaction ends, whether or not the delete succeeded.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnalyticsErrorEvents.acquire();
        int _argIndex = 1;
        try {
          // The transaction opens only after the statement is acquired. A failed delete rolls back
          // and leaves every row in place.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAnalyticsErrorEvents.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAnalyticsErrorEvent(final AnalyticsErrorEventInfo analyticsErrorEventInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE. The number of changed rows is not passed
          // back, so callers get Unit whether zero rows or one row changed.
          __updateAdapterOfAnalyticsErrorEventInfo.handle(analyticsErrorEventInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
