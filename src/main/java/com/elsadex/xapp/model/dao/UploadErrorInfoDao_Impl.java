/*
 * Stores upload_error_info rows, each an integer id and an errorFileInfo string, and reads them
 * all back as UploadErrorInfo objects. Each method is suspending and goes through
 * CoroutinesRoom.execute. insert and clear run inside an explicit transaction with a shared or
 * adapter-built statement; getAll runs a cancellable pooled query whose cursor and statement are
 * released in a finally block.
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
import com.elsadex.xapp.model.entity.UploadErrorInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadErrorInfoDao_Impl implements UploadErrorInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UploadErrorInfo> __insertionAdapterOfUploadErrorInfo;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public UploadErrorInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadErrorInfo = new EntityInsertionAdapter<UploadErrorInfo>(__db) {
      @Override
      protected String createQuery() {
        // An id of 0 becomes NULL through nullif so the database can assign one; OR REPLACE
        // overwrites a row that clashes on any other id.
        return "INSERT OR REPLACE INTO `upload_error_info` (`id`,`errorFileInfo`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UploadErrorInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getErrorFileInfo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getErrorFileInfo());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM upload_error_info";
        return _query;
      }
    };
  }

  @Override
  public Object getAll(final Continuation<? super List<UploadErrorInfo>> $completion) {
    // The table name sits in single quotes, which SQLite also accepts as an identifier in this
    // position. Rows come back in no guaranteed order.
    final String _sql = "SELECT * FROM 'upload_error_info'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadErrorInfo>>() {
      @Override
      public List<UploadErrorInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfErrorFileInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "errorFileInfo");
          final List<UploadErrorInfo> _result = new ArrayList<UploadErrorInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The id is read as an int, and a NULL errorFileInfo becomes null.
            _result.add(new UploadErrorInfo(_cursor.getInt(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfErrorFileInfo) ? null : _cursor.getString(_cursorIndexOfErrorFileInfo)));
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
  public Object insert(final UploadErrorInfo settingInfo, final Continuation<? super Unit> $completion) {
    // The insert runs in a transaction that commits only if the adapter returns normally;
    // otherwise endTransaction discards it.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUploadErrorInfo.insert(settingInfo);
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
        // The shared delete statement is acquired once, run to remove every row, and released in
        // the outer finally even if the transaction fails.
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

  // No type converters are needed for UploadErrorInfo.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
