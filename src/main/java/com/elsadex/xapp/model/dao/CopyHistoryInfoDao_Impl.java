/*
 * Manages CopyHistoryInfo rows, each a string key with a long registrationDate, in
 * copy_history_info through Room, each method suspending until CoroutinesRoom.execute completes
 * the given Continuation. The constructor builds insert, update and delete adapters that identify
 * a row by its key, plus one shared statement that empties the table. select reads the newest rows
 * by registrationDate, exist looks rows up by a set of keys, and count returns the number of rows.
 * Reads run without a transaction and can be cancelled, while each write opens its own transaction
 * that is committed only if the statement finishes without throwing.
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
import com.elsadex.xapp.model.entity.CopyHistoryInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CopyHistoryInfoDao_Impl implements CopyHistoryInfoDao {
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a row that clashes on a unique or primary-key column is replaced
  // rather than making the insert fail.
  private final EntityInsertionAdapter<CopyHistoryInfo> __insertionAdapterOfCopyHistoryInfo;

  // Matches rows by key, and both the SET value and the WHERE value come from the same getKey, so
  // the key itself never changes through this adapter.
  private final EntityDeletionOrUpdateAdapter<CopyHistoryInfo> __updateAdapterOfCopyHistoryInfo;

  // One compiled DELETE shared by deleteAll calls; acquire and release must always be paired.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Matches rows by key alone, so the registrationDate of the object passed in plays no part.
  private final EntityDeletionOrUpdateAdapter<CopyHistoryInfo> __deletionAdapterOfCopyHistoryInfo;

  public CopyHistoryInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCopyHistoryInfo = new EntityInsertionAdapter<CopyHistoryInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `copy_history_info` (`key`,`registrationDate`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CopyHistoryInfo value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // registrationDate is a primitive long, so it is always bound and is never NULL.
        stmt.bindLong(2, value.getRegistrationDate());
      }
    };
    this.__updateAdapterOfCopyHistoryInfo = new EntityDeletionOrUpdateAdapter<CopyHistoryInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `copy_history_info` SET `key` = ?,`registrationDate` = ? WHERE `key` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CopyHistoryInfo value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getRegistrationDate());
        // With a null key the WHERE clause compares against NULL, so no row is updated.
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM copy_history_info";
        return _query;
      }
    };
    this.__deletionAdapterOfCopyHistoryInfo = new EntityDeletionOrUpdateAdapter<CopyHistoryInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `copy_history_info` WHERE `key` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CopyHistoryInfo value) {
        // A null key binds NULL, which `key` = ? never matches, so nothing is deleted.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
  }

  @Override
  public Object insert(final CopyHistoryInfo copyHistoryInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCopyHistoryInfo.insert(copyHistoryInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final CopyHistoryInfo copyHistoryInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A constraint violation under UPDATE OR ABORT throws, skips setTransactionSuccessful
          // and rolls back, while zero matching rows is not an error.
          __updateAdapterOfCopyHistoryInfo.handle(copyHistoryInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object select(final int[] excess, final Continuation<? super List<CopyHistoryInfo>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The array length sets how many placeholders go inside LIMIT ( ); a one-element array such as
    // {20} ends the SQL in LIMIT (?) bound to 20, which gives at most 20 rows with the newest
    // registrationDate first.
    _stringBuilder.append("SELECT * FROM copy_history_info ORDER BY registrationDate DESC LIMIT (");
    final int _inputSizeExcess = excess.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeExcess);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSizeExcess;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : excess) {
      // The int values are bound as longs in array order, starting at argument 1.
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CopyHistoryInfo>>() {
      @Override
      public List<CopyHistoryInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are read by name; a NULL key comes back as null, while registrationDate is
          // read with getLong.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfRegistrationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationDate");
          final List<CopyHistoryInfo> _result = new ArrayList<CopyHistoryInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new CopyHistoryInfo(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey), _cursor.getLong(_cursorIndexOfRegistrationDate)));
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
  public Object exist(final String[] key, final Continuation<? super List<CopyHistoryInfo>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The key column is quoted with backticks here, as in the adapters, and there is one
    // placeholder per element, so {"a","b"} gives IN (?,?).
    _stringBuilder.append("SELECT * FROM copy_history_info WHERE `key` In (");
    final int _inputSizeKey = key.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeKey);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSizeKey;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : key) {
      // Null entries bind NULL and so match no row; the result holds only stored rows whose key is
      // in the array.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CopyHistoryInfo>>() {
      @Override
      public List<CopyHistoryInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfRegistrationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationDate");
          final List<CopyHistoryInfo> _result = new ArrayList<CopyHistoryInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new CopyHistoryInfo(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey), _cursor.getLong(_cursorIndexOfRegistrationDate)));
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
  public Object count(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT (*) FROM copy_history_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT (*) always returns one non-null row, so an empty table yields 0; null would come
          // only from a missing row or a NULL value.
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
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken before the transaction and given back in the outer
        // finally, even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final CopyHistoryInfo copyHistoryInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes the row whose key matches, and a key with no stored row is passed over without
          // an error.
          __deletionAdapterOfCopyHistoryInfo.handle(copyHistoryInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Empty, because key binds as a string and registrationDate as a long, so no type converters are
  // involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
