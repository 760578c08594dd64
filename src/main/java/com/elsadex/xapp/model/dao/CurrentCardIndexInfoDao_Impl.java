/*
 * Stores and reads rows of the current_card_index_info table, each pairing an integer id with an
 * integer currentCardIndex. The constructor compiles one statement holder per write operation
 * against the shared RoomDatabase. Every suspending method wraps its work in a Callable and passes
 * it to CoroutinesRoom.execute, which runs it on Room's executor and resumes the caller's
 * continuation with the result. Each write opens a transaction, marks it successful only after its
 * statement finishes, and ends it in a finally block, so an exception leaves the table unchanged.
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
import com.elsadex.xapp.model.entity.CurrentCardIndexInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CurrentCardIndexInfoDao_Impl implements CurrentCardIndexInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CurrentCardIndexInfo> __insertionAdapterOfCurrentCardIndexInfo;

  private final EntityDeletionOrUpdateAdapter<CurrentCardIndexInfo> __updateAdapterOfCurrentCardIndexInfo;

  private final EntityDeletionOrUpdateAdapter<CurrentCardIndexInfo> __deletionAdapterOfCurrentCardIndexInfo;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public CurrentCardIndexInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT means a value that breaks a table constraint aborts the statement instead of
    // overwriting a row; the exception leaves insert after its transaction rolls back.
    this.__insertionAdapterOfCurrentCardIndexInfo = new EntityInsertionAdapter<CurrentCardIndexInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `current_card_index_info` (`id`,`currentCardIndex`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CurrentCardIndexInfo value) {
        // Bind positions follow the column list in the query: position 1 is id and position 2 is
        // currentCardIndex.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCurrentCardIndex());
      }
    };
    // The row is found by id and both columns are rewritten. For an entity with id 7 and
    // currentCardIndex 3 the bindings are 7, 3, 7, so the key stays 7 and only the index changes.
    this.__updateAdapterOfCurrentCardIndexInfo = new EntityDeletionOrUpdateAdapter<CurrentCardIndexInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `current_card_index_info` SET `id` = ?,`currentCardIndex` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CurrentCardIndexInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCurrentCardIndex());
        stmt.bindLong(3, value.getId());
      }
    };
    // Only the id identifies the row to delete; the entity's currentCardIndex plays no part in the
    // match.
    this.__deletionAdapterOfCurrentCardIndexInfo = new EntityDeletionOrUpdateAdapter<CurrentCardIndexInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `current_card_index_info` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CurrentCardIndexInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The unconditional delete takes no arguments, so it is compiled once here and reused by clear
    // through acquire and release.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM current_card_index_info";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final CurrentCardIndexInfo cardIndexInfo, final Continuation<? super Unit> $completion) {
    // The true flag makes CoroutinesRoom dispatch the Callable on Room's transaction dispatcher
    // instead of its query dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCurrentCardIndexInfo.insert(cardIndexInfo);
          // This is reached only if the insert did not throw, and only then does endTransaction
          // commit instead of rolling back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final CurrentCardIndexInfo cardIndexInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE and returns the number of affected rows, which is discarded
          // here. An entity whose id matches no row therefore changes nothing and raises no error.
          __updateAdapterOfCurrentCardIndexInfo.handle(cardIndexInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<CurrentCardIndexInfo>> $completion) {
    // The statement takes its query from Room's shared pool with zero arguments.
    final String _sql = "SELECT * FROM current_card_index_info WHERE id IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // Cancelling the calling coroutine fires this signal, which interrupts a query still in
    // progress.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CurrentCardIndexInfo>>() {
      @Override
      public List<CurrentCardIndexInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop. If a column is absent
          // this throws rather than reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrentCardIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "currentCardIndex");
          // The list is sized from the row count so it never regrows; an empty table yields an
          // empty list, not null.
          final List<CurrentCardIndexInfo> _result = new ArrayList<CurrentCardIndexInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new CurrentCardIndexInfo(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfCurrentCardIndex)));
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query returned even when mapping a row throws, and
          // _statement must not be touched after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final CurrentCardIndexInfo cardIndexInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes by id only; as with update, an id with no row is silently ignored.
          __deletionAdapterOfCurrentCardIndexInfo.handle(cardIndexInfo);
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
        // The shared statement is taken before the transaction and returned in the outer finally,
        // so it is released whether the delete commits or rolls back.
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

  // The list is empty, so no type converter has to be supplied to this DAO from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
