/*
 * Reads and writes rows of thumbnail_cash_data_info, each holding a string key, a registration
 * date and a data size, through a Room database. Every method is a suspending call. It hands a
 * Callable and the caller's Continuation to CoroutinesRoom.execute. Writes pass true and wrap
 * their statement in an explicit begin, mark-successful and end sequence. Reads pass false with a
 * cancellation signal, then map cursor rows into ThumbnailCashDataInfo objects. The three entity
 * adapters and two shared statements are built once in the constructor and reused by every later
 * call against the same database.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.elsadex.xapp.model.entity.ThumbnailCashDataInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThumbnailCashDataInfoDao_Impl implements ThumbnailCashDataInfoDao {
  // The one database that every adapter, shared statement and transaction in this class runs
  // against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ThumbnailCashDataInfo> __insertionAdapterOfThumbnailCashDataInfo;

  private final EntityDeletionOrUpdateAdapter<ThumbnailCashDataInfo> __deletionAdapterOfThumbnailCashDataInfo;

  private final EntityDeletionOrUpdateAdapter<ThumbnailCashDataInfo> __updateAdapterOfThumbnailCashDataInfo;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteResizeCashList;

  public ThumbnailCashDataInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThumbnailCashDataInfo = new EntityInsertionAdapter<ThumbnailCashDataInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means that when the new row clashes with an existing row on a unique
        // constraint, the old row is removed and the new one written, instead of the insert
        // failing. The delete and update adapters treat key as the row's identity.
        return "INSERT OR REPLACE INTO `thumbnail_cash_data_info` (`key`,`registrationDate`,`dataSize`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ThumbnailCashDataInfo value) {
        // A null key must go through bindNull because bindString is not given a null here; the
        // parameter indexes follow the column list, so 2 and 3 are the date and size.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getRegistrationDate());
        stmt.bindLong(3, value.getDataSize());
      }
    };
    this.__deletionAdapterOfThumbnailCashDataInfo = new EntityDeletionOrUpdateAdapter<ThumbnailCashDataInfo>(__db) {
      @Override
      public String createQuery() {
        // The row is matched only by key, so the date and size held in the passed object play no
        // part in what gets deleted.
        return "DELETE FROM `thumbnail_cash_data_info` WHERE `key` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ThumbnailCashDataInfo value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfThumbnailCashDataInfo = new EntityDeletionOrUpdateAdapter<ThumbnailCashDataInfo>(__db) {
      @Override
      public String createQuery() {
        // The key is written back to itself and also matched in the WHERE clause, so a row keeps
        // its key and only its date and size change. No matching key means no row changes. A
        // constraint conflict aborts the statement and throws.
        return "UPDATE OR ABORT `thumbnail_cash_data_info` SET `key` = ?,`registrationDate` = ?,`dataSize` = ? WHERE `key` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ThumbnailCashDataInfo value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getRegistrationDate());
        stmt.bindLong(3, value.getDataSize());
        // Index 4 feeds the WHERE clause and receives the same key as index 1, so both
        // placeholders always agree.
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
      }
    };
    // A shared statement is compiled once and handed out through acquire; each acquire below is
    // paired with a release in a finally block so later calls can reuse it.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM thumbnail_cash_data_info";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteResizeCashList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose dataSize is nonzero are removed. For example, rows sized 0, 120 and 0
        // leave two rows, both with size 0.
        final String _query = "DELETE FROM thumbnail_cash_data_info WHERE dataSize != 0";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ThumbnailCashDataInfo thumbnailCashDataInfo, final Continuation<? super Unit> $completion) {
    // true sends the callable down Room's transaction path, and the explicit begin and end inside
    // nest within that transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfThumbnailCashDataInfo.insert(thumbnailCashDataInfo);
          // Marking success only after the insert returns means an exception skips this line, so
          // endTransaction in the finally block rolls the insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final ThumbnailCashDataInfo thumbnailCashDataInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns how many rows matched, and that count is dropped, so deleting a key
          // that is not stored finishes without error.
          __deletionAdapterOfThumbnailCashDataInfo.handle(thumbnailCashDataInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final ThumbnailCashDataInfo thumbnailCashDataInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with delete, an update whose key matches nothing returns normally and changes no
          // row.
          __updateAdapterOfThumbnailCashDataInfo.handle(thumbnailCashDataInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The IN list gets one placeholder per array element, so {"a","b","c"} becomes IN (?,?,?) with
  // three bound arguments. Only stored keys come back, keys that are not stored are simply absent
  // from the result, and a key repeated in the array still yields its row once.
  @Override
  public Object exist(final String[] key, final Continuation<? super List<ThumbnailCashDataInfo>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM thumbnail_cash_data_info WHERE `key` IN (");
    final int _inputSizeKey = key.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeKey);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSizeKey;
    // The query object comes from Room's pool sized for the argument count and must be released
    // after the cursor is closed, which the finally block inside the callable does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Null elements are bound as NULL, and in SQL a NULL never equals anything, so those entries
    // can never match a row.
    for (String _item : key) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Passing a cancellation signal to execute lets cancelling the calling coroutine cancel the
    // running read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ThumbnailCashDataInfo>>() {
      @Override
      public List<ThumbnailCashDataInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The column indexes are resolved by name once, before the row loop; a missing column
          // throws here instead of producing wrong values.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfRegistrationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationDate");
          final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSize");
          final List<ThumbnailCashDataInfo> _result = new ArrayList<ThumbnailCashDataInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Only the key column can come back null; date and size are read straight as longs.
            _result.add(new ThumbnailCashDataInfo(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey), _cursor.getLong(_cursorIndexOfRegistrationDate), _cursor.getLong(_cursorIndexOfDataSize)));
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
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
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
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object allSize(final Continuation<? super Long> $completion) {
    // SUM over an empty table yields NULL, which the code below turns into a null Long, not 0.
    // Stored sizes of 100 and 250 give 350.
    final String _sql = "SELECT SUM(dataSize) FROM thumbnail_cash_data_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // The null branch is hit both when there is no row and when the aggregate itself is
          // NULL.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getLong(0);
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
  public Object getOldData(final Continuation<? super ThumbnailCashDataInfo> $completion) {
    // Ascending date with LIMIT 1 picks the earliest registered row. The query has no tie-breaker,
    // so which of several rows with the same earliest date comes back is not fixed by the query.
    final String _sql = "SELECT * FROM thumbnail_cash_data_info ORDER BY registrationDate ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ThumbnailCashDataInfo>() {
      @Override
      public ThumbnailCashDataInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfRegistrationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationDate");
          final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSize");
          final ThumbnailCashDataInfo _result;
          if (_cursor.moveToFirst()) {
            _result = new ThumbnailCashDataInfo(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey), _cursor.getLong(_cursorIndexOfRegistrationDate), _cursor.getLong(_cursorIndexOfDataSize));
          } else {
            // An empty table gives a null result, not an exception.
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
  public Object deleteResizeCashList(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it goes back to the pool even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteResizeCashList.acquire();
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
          __preparedStmtOfDeleteResizeCashList.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object count(final Continuation<? super Integer> $completion) {
    // COUNT(*) always produces one non-null row, so an empty table yields 0 and the null branch
    // below is not reached for this query.
    final String _sql = "SELECT COUNT(*) FROM thumbnail_cash_data_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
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

  // These entities need no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
