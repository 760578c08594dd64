/*
 * Stores thumbnail_info rows holding an integer id, a thumbnail file name, a shoot date-time
 * string and a time zone, and reads them back as ThumbnailInfo objects. Every method is suspending
 * and routes its work through CoroutinesRoom.execute. Writes use the transaction path with an
 * explicit begin and end; reads use a cancellable query whose pooled statement and cursor are
 * released in finally blocks. Rows are selected and deleted by matching string columns exactly.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.elsadex.xapp.model.entity.ThumbnailInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThumbnailInfoDao_Impl implements ThumbnailInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ThumbnailInfo> __insertionAdapterOfThumbnailInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ThumbnailInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThumbnailInfo = new EntityInsertionAdapter<ThumbnailInfo>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database can assign one, as it does for
        // an integer primary key. Any other id is written as given, and OR REPLACE then overwrites
        // a row that conflicts with it.
        return "INSERT OR REPLACE INTO `thumbnail_info` (`id`,`thumbnailFileName`,`shootDateTime`,`timeZone`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ThumbnailInfo value) {
        stmt.bindLong(1, value.getId());
        // Each nullable text field is bound as NULL when absent; the stored NULL can later be
        // matched only by an IS NULL test, not by the = comparisons used in this class.
        if (value.getThumbnailFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThumbnailFileName());
        }
        if (value.getShootDateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShootDateTime());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTimeZone());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // All three columns are compared with =, and NULL = NULL is not true in SQL, so passing
        // null for any argument deletes nothing. Every row matching all three values is deleted,
        // not just one.
        final String _query = "DELETE FROM  thumbnail_info where thumbnailFileName = ? AND shootDateTime = ? AND timeZone = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM thumbnail_info";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ThumbnailInfo thumbnailInfo, final Continuation<? super Unit> $completion) {
    // The explicit transaction makes the insert all-or-nothing: if it throws,
    // setTransactionSuccessful is skipped and endTransaction rolls it back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfThumbnailInfo.insert(thumbnailInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<ThumbnailInfo>> $completion) {
    // With no ORDER BY, the order of the returned list is whatever the database yields.
    final String _sql = "SELECT * FROM  thumbnail_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ThumbnailInfo>>() {
      @Override
      public List<ThumbnailInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
          final int _cursorIndexOfShootDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "shootDateTime");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final List<ThumbnailInfo> _result = new ArrayList<ThumbnailInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The id is read with getInt; the three text columns map NULL to null.
            _result.add(new ThumbnailInfo(_cursor.getInt(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfThumbnailFileName) ? null : _cursor.getString(_cursorIndexOfThumbnailFileName), _cursor.isNull(_cursorIndexOfShootDateTime) ? null : _cursor.getString(_cursorIndexOfShootDateTime), _cursor.isNull(_cursorIndexOfTimeZone) ? null : _cursor.getString(_cursorIndexOfTimeZone)));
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
  public Object select(final String shootDateTime, final String timeZone, final Continuation<? super List<ThumbnailInfo>> $completion) {
    // Both filters use =, so a null argument returns an empty list. Matching rows come back in
    // ascending id order.
    final String _sql = "SELECT * FROM  thumbnail_info where shootDateTime = ? AND timeZone = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (shootDateTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shootDateTime);
    }
    _argIndex++;
    if (timeZone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timeZone);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ThumbnailInfo>>() {
      @Override
      public List<ThumbnailInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
          final int _cursorIndexOfShootDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "shootDateTime");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final List<ThumbnailInfo> _result = new ArrayList<ThumbnailInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new ThumbnailInfo(_cursor.getInt(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfThumbnailFileName) ? null : _cursor.getString(_cursorIndexOfThumbnailFileName), _cursor.isNull(_cursorIndexOfShootDateTime) ? null : _cursor.getString(_cursorIndexOfShootDateTime), _cursor.isNull(_cursorIndexOfTimeZone) ? null : _cursor.getString(_cursorIndexOfTimeZone)));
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
  public Object delete(final String thumbnailFileName, final String shootDateTime, final String timeZone, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Arguments are bound to the shared statement before the transaction opens. The outer
        // finally releases the statement whether binding, executing or committing fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        if (thumbnailFileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, thumbnailFileName);
        }
        _argIndex++;
        if (shootDateTime == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, shootDateTime);
        }
        _argIndex++;
        if (timeZone == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, timeZone);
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
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    // Removes every thumbnail_info row in one statement inside a transaction.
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

  // No type converters are needed for ThumbnailInfo.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
