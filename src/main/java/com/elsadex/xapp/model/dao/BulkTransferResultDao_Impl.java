/*
 * Persists BulkTransferResult rows in the bulk_transfer_result table through Room and exposes
 * every operation as a suspending call that finishes through the given Continuation. The
 * constructor builds one insert adapter, one update adapter and one shared delete statement, all
 * tied to the same RoomDatabase. Each method then hands a Callable to CoroutinesRoom.execute,
 * which runs it and resumes the coroutine with its result. Reads run outside a transaction and can
 * be cancelled, while each write opens its own transaction so that a thrown exception rolls the
 * change back.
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
import com.elsadex.xapp.model.entity.BulkTransferResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BulkTransferResultDao_Impl implements BulkTransferResultDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BulkTransferResult> __insertionAdapterOfBulkTransferResult;

  // The update adapter finds rows by transferType, so an update only reaches the stored row when
  // the object keeps that row's transferType.
  private final EntityDeletionOrUpdateAdapter<BulkTransferResult> __updateAdapterOfBulkTransferResult;

  // One compiled DELETE statement reused across clearAll calls; each use must acquire it and then
  // release it so it can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public BulkTransferResultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBulkTransferResult = new EntityInsertionAdapter<BulkTransferResult>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `bulk_transfer_result` (`transferType`,`result`,`current`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BulkTransferResult value) {
        stmt.bindLong(1, value.getTransferType());
        stmt.bindLong(2, value.getResult());
        // The boolean current is stored as an integer, 1 for true and 0 for false, and getAll
        // turns it back with != 0.
        stmt.bindLong(3, value.getCurrent() ? 1 : 0);
      }
    };
    this.__updateAdapterOfBulkTransferResult = new EntityDeletionOrUpdateAdapter<BulkTransferResult>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bulk_transfer_result` SET `transferType` = ?,`result` = ?,`current` = ? WHERE `transferType` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BulkTransferResult value) {
        stmt.bindLong(1, value.getTransferType());
        stmt.bindLong(2, value.getResult());
        stmt.bindLong(3, value.getCurrent() ? 1 : 0);
        // The fourth placeholder is the WHERE value; an object whose transferType has no row
        // updates nothing and raises no error.
        stmt.bindLong(4, value.getTransferType());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bulk_transfer_result";
        return _query;
      }
    };
  }

  @Override
  public Object getAll(final Continuation<? super List<BulkTransferResult>> $completion) {
    final String _sql = "SELECT * FROM bulk_transfer_result";
    // The pooled query has zero bind arguments and must be released, which the finally block in
    // call does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read gets no wrapping transaction; the cancellation signal lets a cancelled
    // coroutine abort the running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BulkTransferResult>>() {
      @Override
      public List<BulkTransferResult> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transferType");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
          // The list is sized from the cursor's row count, and an empty table yields an empty
          // list, not null.
          final List<BulkTransferResult> _result = new ArrayList<BulkTransferResult>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new BulkTransferResult(_cursor.getInt(_cursorIndexOfTransferType), _cursor.getInt(_cursorIndexOfResult), _cursor.getInt(_cursorIndexOfCurrent) != 0));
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
  public Object getAllNum(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM bulk_transfer_result";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields one non-null row, so an empty table gives 0; the null branch
          // only covers a cursor with no row or a NULL first column.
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
  public Object insert(final BulkTransferResult bulkTransferResultInfo, final Continuation<? super Unit> $completion) {
    // true marks the callable as a write; the explicit transaction below means an insert that
    // throws skips setTransactionSuccessful and is rolled back by endTransaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBulkTransferResult.insert(bulkTransferResultInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final BulkTransferResult bulkTransferResultInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // UPDATE OR ABORT makes a constraint violation throw, which rolls the transaction back;
          // the count of affected rows is discarded.
          __updateAdapterOfBulkTransferResult.handle(bulkTransferResultInfo);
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
        // The shared statement is acquired before the transaction and released in the outer
        // finally, so it is returned even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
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
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empty, because every column here is bound with bindLong and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
