/*
 * Maps rows of the iptc_info table (two nullable text columns, profileName and fileName) to
 * IPTCInfo objects and back through Room. The constructor builds the insert, update and delete
 * statements once, and the methods reuse them. The suspend methods pass their work to
 * CoroutinesRoom.execute, which runs it away from the caller and resumes the given Continuation.
 * getIPTCInfoList and clear block on the calling thread instead. Writes run inside a database
 * transaction, so an exception rolls them back, and committing lets Room's invalidation tracker
 * rerun the LiveData query from getIPTCInfoListForLive.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.elsadex.xapp.model.entity.IPTCInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IPTCInfoDao_Impl extends IPTCInfoDao {
  // The database that every adapter, statement, transaction and query in this DAO goes through;
  // each adapter below is bound to it in the constructor.
  private final RoomDatabase __db;

  // Inserts one IPTCInfo; because of OR REPLACE, a clash on a key constraint replaces the old row,
  // so insert also acts as an upsert.
  private final EntityInsertionAdapter<IPTCInfo> __insertionAdapterOfIPTCInfo;

  // Rewrites the row whose profileName equals the entity's own profileName; the same value fills
  // SET and WHERE, so the key itself cannot be renamed this way.
  private final EntityDeletionOrUpdateAdapter<IPTCInfo> __updateAdapterOfIPTCInfo;

  // One compiled DELETE reused by clear; the SharedSQLiteStatement hands out its cached statement
  // whenever that statement is not already in use.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Deletes the rows for one profileName; the name is bound anew on each deleteIPTCInfo call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteIPTCInfo;

  public IPTCInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIPTCInfo = new EntityInsertionAdapter<IPTCInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `iptc_info` (`profileName`,`fileName`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, IPTCInfo value) {
        // Positions 1 and 2 follow the column order in the INSERT text, and a null property is
        // stored as SQL NULL rather than failing the bind.
        if (value.getProfileName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProfileName());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileName());
        }
      }
    };
    this.__updateAdapterOfIPTCInfo = new EntityDeletionOrUpdateAdapter<IPTCInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash throw, which skips setTransactionSuccessful in update
        // so its transaction rolls back.
        return "UPDATE OR ABORT `iptc_info` SET `profileName` = ?,`fileName` = ? WHERE `profileName` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, IPTCInfo value) {
        if (value.getProfileName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProfileName());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileName());
        }
        // The third placeholder is the WHERE key, filled from the same getter: profileName "A"
        // with fileName "x" binds ("A","x","A") and touches only row "A". A null profileName gives
        // WHERE profileName = NULL, which matches no row.
        if (value.getProfileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProfileName());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM iptc_info";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIPTCInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM iptc_info WHERE profileName = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final IPTCInfo info, final Continuation<? super Unit> $completion) {
    // The true flag selects Room's transaction executor; the call suspends until the insert
    // commits and then returns Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful never runs, and endTransaction in the finally
        // rolls the row back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfIPTCInfo.insert(info);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final IPTCInfo info, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, but the count is discarded, so updating a
          // name that is not stored does nothing and raises no error.
          __updateAdapterOfIPTCInfo.handle(info);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getIPTCInfo(final String profileName, final Continuation<? super List<IPTCInfo>> $completion) {
    final String _sql = "SELECT * FROM iptc_info WHERE profileName = ?";
    // Borrows a pooled query with one argument slot; it goes back to the pool through release in
    // the callable's finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL turns the filter into profileName = NULL, which SQL never treats as true, so a
    // null name yields an empty list.
    if (profileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, profileName);
    }
    _argIndex++;
    // Ties the SQLite query to the coroutine, so cancelling the caller cancels the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks a read, which runs on Room's query executor rather than its transaction
    // executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<IPTCInfo>>() {
      @Override
      public List<IPTCInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, not once per row; a missing
          // column throws IllegalArgumentException.
          final int _cursorIndexOfProfileName = CursorUtil.getColumnIndexOrThrow(_cursor, "profileName");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final List<IPTCInfo> _result = new ArrayList<IPTCInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Each row becomes IPTCInfo(profileName, fileName) in constructor order, with NULL
            // columns mapped to null.
            _result.add(new IPTCInfo(_cursor.isNull(_cursorIndexOfProfileName) ? null : _cursor.getString(_cursorIndexOfProfileName), _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName)));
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
  public LiveData<List<IPTCInfo>> getIPTCInfoListForLive() {
    final String _sql = "SELECT * FROM iptc_info ORDER BY profileName ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // The tracker watches iptc_info and reruns this callable while the LiveData is active and the
    // table changes, for example after insert, update, clear or deleteIPTCInfo commits.
    return __db.getInvalidationTracker().createLiveData(new String[] {"iptc_info"}, false, new Callable<List<IPTCInfo>>() {
      @Override
      public List<IPTCInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProfileName = CursorUtil.getColumnIndexOrThrow(_cursor, "profileName");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final List<IPTCInfo> _result = new ArrayList<IPTCInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new IPTCInfo(_cursor.isNull(_cursorIndexOfProfileName) ? null : _cursor.getString(_cursorIndexOfProfileName), _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName)));
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays with this LiveData because the
          // callable runs again on every change.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back to the pool only when this callable object is finalized
        // by the garbage collector.
        _statement.release();
      }
    });
  }

  @Override
  public List<IPTCInfo> getIPTCInfoList() {
    final String _sql = "SELECT * FROM iptc_info ORDER BY profileName ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // A blocking read on the caller's thread; Room refuses it when it is called from inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProfileName = CursorUtil.getColumnIndexOrThrow(_cursor, "profileName");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final List<IPTCInfo> _result = new ArrayList<IPTCInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new IPTCInfo(_cursor.isNull(_cursorIndexOfProfileName) ? null : _cursor.getString(_cursorIndexOfProfileName), _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    // Unlike the other writes, clear is not a suspend method and runs on the caller's thread, so
    // the caller chooses where it executes.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in the outer finally returns the shared statement even when the transaction
      // throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Object deleteIPTCInfo(final String profileName, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired inside the callable, so binding and execution happen on the
        // same executor thread.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIPTCInfo.acquire();
        int _argIndex = 1;
        // A null name binds NULL, which matches no row, so deleteIPTCInfo(null) deletes nothing.
        if (profileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, profileName);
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
          __preparedStmtOfDeleteIPTCInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns an empty list because both columns map straight to String and need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
