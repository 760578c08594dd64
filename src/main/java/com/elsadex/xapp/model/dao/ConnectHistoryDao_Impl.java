/*
 * Stores and queries ConnectHistoryInfo rows, each an ssid and macAddress pair, in
 * connect_history_info through Room, each method suspending until CoroutinesRoom.execute completes
 * the given Continuation. exist and delete take an array of MAC addresses and build an IN list
 * with one placeholder per element, so their SQL text changes with the array length. insert uses a
 * prepared insertion adapter and clear uses a single shared DELETE statement. Reads run without a
 * transaction and can be cancelled, and writes run inside an explicit transaction so that a
 * failure rolls back.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.elsadex.xapp.model.entity.ConnectHistoryInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConnectHistoryDao_Impl implements ConnectHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConnectHistoryInfo> __insertionAdapterOfConnectHistoryInfo;

  // Compiled once and shared between clear calls; each use must acquire it and then release it.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ConnectHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConnectHistoryInfo = new EntityInsertionAdapter<ConnectHistoryInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a row that clashes on a unique or primary-key column is overwritten
        // instead of making the insert fail.
        return "INSERT OR REPLACE INTO `connect_history_info` (`ssid`,`macAddress`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ConnectHistoryInfo value) {
        // Nullable strings are bound as SQL NULL, and exist maps NULL columns back to null in the
        // same way.
        if (value.getSsid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSsid());
        }
        if (value.getMacAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMacAddress());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM connect_history_info";
        return _query;
      }
    };
  }

  @Override
  public Object exist(final String[] macAddress, final Continuation<? super List<ConnectHistoryInfo>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The query is built and bound on the calling thread before execute; only running it and
    // reading the cursor happen inside the callable.
    _stringBuilder.append("SELECT * FROM connect_history_info WHERE macAddress In (");
    final int _inputSizeMacAddress = macAddress.length;
    // One placeholder per array element, so three addresses give IN (?,?,?), with arguments 1 to 3
    // bound in array order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeMacAddress);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSizeMacAddress;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : macAddress) {
      // A null entry binds NULL, and because NULL never compares equal under IN, that entry
      // matches no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConnectHistoryInfo>>() {
      @Override
      public List<ConnectHistoryInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          // Only rows whose macAddress is in the array are returned; no match gives an empty list,
          // and repeating an address in the array does not repeat its row.
          final List<ConnectHistoryInfo> _result = new ArrayList<ConnectHistoryInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new ConnectHistoryInfo(_cursor.isNull(_cursorIndexOfSsid) ? null : _cursor.getString(_cursorIndexOfSsid), _cursor.isNull(_cursorIndexOfMacAddress) ? null : _cursor.getString(_cursorIndexOfMacAddress)));
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing returns the pooled query object; this runs after the cursor is closed and
          // also runs when reading throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final ConnectHistoryInfo connectHistoryInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfConnectHistoryInfo.insert(connectHistoryInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String[] macAddress, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Unlike exist, this SQL is built inside the callable and compiled fresh with
        // compileStatement on every call, since its text depends on the array length.
        _stringBuilder.append("DELETE FROM connect_history_info WHERE macAddress In (");
        final int _inputSizeMacAddress = macAddress.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSizeMacAddress);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : macAddress) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // Arguments are bound before the transaction starts, and the delete runs inside it, so a
        // failure leaves the table unchanged.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in the outer finally, so the shared
        // statement is returned even when the delete throws.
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
