/*
 * Stores ImageTransferSaveResult records in the image_transfer_save_result table and reads them
 * back through Room. Each row is keyed by a text resultKey and holds integer count, time and size
 * columns. Every public method suspends through CoroutinesRoom.execute: reads run on Room's query
 * executor with a cancellation signal, and writes run in a transaction on its transaction
 * executor. insert replaces any row with the same key, update rewrites the row that matches the
 * entity's key, and clearAll empties the table. Each method borrows a pooled query or shared
 * statement and returns it in a finally block, so an exception does not keep it checked out.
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
import com.elsadex.xapp.model.entity.ImageTransferSaveResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImageTransferSaveResultDao_Impl implements ImageTransferSaveResultDao {
  // The database through which every adapter, statement and transaction in this DAO runs.
  private final RoomDatabase __db;

  // An upsert by key: with OR REPLACE, a clash on a key constraint removes the old row and writes
  // the new one.
  private final EntityInsertionAdapter<ImageTransferSaveResult> __insertionAdapterOfImageTransferSaveResult;

  // Updates the row whose resultKey equals the entity's resultKey, overwriting all four columns.
  private final EntityDeletionOrUpdateAdapter<ImageTransferSaveResult> __updateAdapterOfImageTransferSaveResult;

  // One compiled DELETE, reused by each clearAll call.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public ImageTransferSaveResultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImageTransferSaveResult = new EntityInsertionAdapter<ImageTransferSaveResult>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `image_transfer_save_result` (`resultKey`,`count`,`time`,`size`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ImageTransferSaveResult value) {
        if (value.getResultKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResultKey());
        }
        // count, time and size come from primitive getters, so they are bound without a null
        // branch; the int count is widened to long.
        stmt.bindLong(2, value.getCount());
        stmt.bindLong(3, value.getTime());
        stmt.bindLong(4, value.getSize());
      }
    };
    this.__updateAdapterOfImageTransferSaveResult = new EntityDeletionOrUpdateAdapter<ImageTransferSaveResult>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `image_transfer_save_result` SET `resultKey` = ?,`count` = ?,`time` = ?,`size` = ? WHERE `resultKey` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ImageTransferSaveResult value) {
        if (value.getResultKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getResultKey());
        }
        stmt.bindLong(2, value.getCount());
        stmt.bindLong(3, value.getTime());
        stmt.bindLong(4, value.getSize());
        // The fifth placeholder is the WHERE key, filled from the same getter, so the key is never
        // changed: key "k1" with count 3 binds ("k1",3,time,size,"k1"). A null key matches no row.
        if (value.getResultKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResultKey());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM image_transfer_save_result";
        return _query;
      }
    };
  }

  @Override
  public Object getAll(final Continuation<? super List<ImageTransferSaveResult>> $completion) {
    final String _sql = "SELECT * FROM image_transfer_save_result";
    // The query has no parameters, so the pooled query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag selects the read executor; the signal cancels the SQLite query if the
    // coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ImageTransferSaveResult>>() {
      @Override
      public List<ImageTransferSaveResult> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfResultKey = CursorUtil.getColumnIndexOrThrow(_cursor, "resultKey");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final List<ImageTransferSaveResult> _result = new ArrayList<ImageTransferSaveResult>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Without an ORDER BY, rows come back in SQLite's own order; count is read as int,
            // while time and size are read as long.
            _result.add(new ImageTransferSaveResult(_cursor.isNull(_cursorIndexOfResultKey) ? null : _cursor.getString(_cursorIndexOfResultKey), _cursor.getInt(_cursorIndexOfCount), _cursor.getLong(_cursorIndexOfTime), _cursor.getLong(_cursorIndexOfSize)));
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
  public Object getByKey(final String resultKey, final Continuation<? super ImageTransferSaveResult> $completion) {
    final String _sql = "SELECT * FROM image_transfer_save_result WHERE resultKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and resultKey = NULL never matches, so getByKey(null) resolves to
    // null.
    if (resultKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resultKey);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ImageTransferSaveResult>() {
      @Override
      public ImageTransferSaveResult call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfResultKey = CursorUtil.getColumnIndexOrThrow(_cursor, "resultKey");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final ImageTransferSaveResult _result;
          // Only the first row is read; when no row matches the result is null, so callers must
          // handle a missing key.
          if (_cursor.moveToFirst()) {
            _result = new ImageTransferSaveResult(_cursor.isNull(_cursorIndexOfResultKey) ? null : _cursor.getString(_cursorIndexOfResultKey), _cursor.getInt(_cursorIndexOfCount), _cursor.getLong(_cursorIndexOfTime), _cursor.getLong(_cursorIndexOfSize));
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
  public Object insert(final ImageTransferSaveResult imageTransferSaveResult, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
          // back.
          __insertionAdapterOfImageTransferSaveResult.insert(imageTransferSaveResult);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final ImageTransferSaveResult imageTransferSaveResult, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of affected rows from handle is discarded; updating a key that is not stored
          // changes nothing and raises no error.
          __updateAdapterOfImageTransferSaveResult.handle(imageTransferSaveResult);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired on each call and released in the outer finally, even if
        // the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        int _argIndex = 1;
        try {
          __db.beginTransaction();
          try {
            // Removes every row; the returned count of deleted rows is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns an empty list because every column maps to String, int or long without a type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
