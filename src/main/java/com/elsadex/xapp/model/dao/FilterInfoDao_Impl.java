/*
 * Stores filter bit settings in the FilterInfo table, where each row holds an integer type, a
 * tableIndex and a bitNo. The class's own Converters instance maps tableIndex and bitNo between
 * the entity's FilterInfoUByte and FilterInfoULong types and the plain int and long stored in the
 * columns. Inserts replace a conflicting row instead of failing, updates find their row by type
 * and tableIndex, and clearFilterInfoAll empties the table; each of these writes runs in a
 * transaction through CoroutinesRoom.execute. Reads fetch either the rows for one type and
 * tableIndex pair or every row, and each cursor row is mapped back through the reverse
 * conversions.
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
import com.elsadex.xapp.model.entity.FilterInfo;
import com.elsadex.xapp.model.entity.FilterInfoUByte;
import com.elsadex.xapp.model.room.Converters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FilterInfoDao_Impl implements FilterInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FilterInfo> __insertionAdapterOfFilterInfo;

  private final EntityDeletionOrUpdateAdapter<FilterInfo> __updateAdapterOfFilterInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearFilterInfoAll;

  // Shared by both adapters, the filtered lookup and both reads, so stored and queried values are
  // converted the same way.
  private final Converters __converters = new Converters();

  public FilterInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilterInfo = new EntityInsertionAdapter<FilterInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means that when the new row conflicts with a uniqueness constraint, SQLite
        // deletes the old row and inserts this one. Repeated inserts for the same key therefore
        // act as an upsert rather than throwing.
        return "INSERT OR REPLACE INTO `FilterInfo` (`type`,`tableIndex`,`bitNo`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FilterInfo value) {
        stmt.bindLong(1, value.getType());
        // tableIndex is stored as the int from filterInfoUByteToInt and bitNo as the long from
        // filterInfoULongToLong. The read paths apply intToFilterInfoUByte and
        // longToFilterInfoULong so values come back as the entity types.
        stmt.bindLong(2, __converters.filterInfoUByteToInt(value.getTableIndex()));
        stmt.bindLong(3, __converters.filterInfoULongToLong(value.getBitNo()));
      }
    };
    this.__updateAdapterOfFilterInfo = new EntityDeletionOrUpdateAdapter<FilterInfo>(__db) {
      @Override
      public String createQuery() {
        // The row is matched on type and tableIndex, so bitNo is the column that changes. For type
        // 2 the bindings are 2, the converted tableIndex, the converted bitNo, 2 and the converted
        // tableIndex again.
        return "UPDATE OR ABORT `FilterInfo` SET `type` = ?,`tableIndex` = ?,`bitNo` = ? WHERE `type` = ? AND `tableIndex` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FilterInfo value) {
        stmt.bindLong(1, value.getType());
        stmt.bindLong(2, __converters.filterInfoUByteToInt(value.getTableIndex()));
        stmt.bindLong(3, __converters.filterInfoULongToLong(value.getBitNo()));
        // Positions 4 and 5 repeat the key for the WHERE clause and must be converted exactly as
        // in the SET part.
        stmt.bindLong(4, value.getType());
        stmt.bindLong(5, __converters.filterInfoUByteToInt(value.getTableIndex()));
      }
    };
    this.__preparedStmtOfClearFilterInfoAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FilterInfo";
        return _query;
      }
    };
  }

  @Override
  public Object insertFilterInfo(final FilterInfo filterInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter uses OR REPLACE, so an existing conflicting row is overwritten here rather
          // than making the call fail.
          __insertionAdapterOfFilterInfo.insert(filterInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateFilterInfo(final FilterInfo filterInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of changed rows is discarded, so a type and tableIndex pair with no stored
          // row changes nothing and raises no error.
          __updateAdapterOfFilterInfo.handle(filterInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearFilterInfoAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Taken before the transaction and released in the outer finally, whether the delete
        // commits or rolls back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearFilterInfoAll.acquire();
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
          __preparedStmtOfClearFilterInfoAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getFilterBitInfo(final int type, final FilterInfoUByte tableIndex, final Continuation<? super List<FilterInfo>> $completion) {
    // Two placeholders, so the pooled query is acquired with an argument count of 2.
    final String _sql = "select * from FilterInfo where type = ? AND tableIndex = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Position 1 takes type, and position 2 takes tableIndex passed through filterInfoUByteToInt,
    // the same conversion used on write. Without that conversion the equality test would compare
    // against differently encoded values. A call with type 3 binds 3 at position 1.
    _statement.bindLong(_argIndex, type);
    _argIndex++;
    _statement.bindLong(_argIndex, __converters.filterInfoUByteToInt(tableIndex));
    _argIndex++;
    // Cancelling the calling coroutine fires this signal and interrupts the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FilterInfo>>() {
      @Override
      public List<FilterInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTableIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tableIndex");
          final int _cursorIndexOfBitNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bitNo");
          final List<FilterInfo> _result = new ArrayList<FilterInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // type is read as an int, tableIndex as an int converted back to FilterInfoUByte, and
            // bitNo as a long converted back to FilterInfoULong.
            _result.add(new FilterInfo(_cursor.getInt(_cursorIndexOfType), __converters.intToFilterInfoUByte(_cursor.getInt(_cursorIndexOfTableIndex)), __converters.longToFilterInfoULong(_cursor.getLong(_cursorIndexOfBitNo))));
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is returned only after the cursor closes, even if a conversion
          // throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getFilterAllInfo(final Continuation<? super List<FilterInfo>> $completion) {
    // Unfiltered read of every row, acquired with zero arguments.
    final String _sql = "select * from FilterInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FilterInfo>>() {
      @Override
      public List<FilterInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTableIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tableIndex");
          final int _cursorIndexOfBitNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bitNo");
          final List<FilterInfo> _result = new ArrayList<FilterInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Rows are mapped exactly as in getFilterBitInfo; an empty table gives an empty list.
            _result.add(new FilterInfo(_cursor.getInt(_cursorIndexOfType), __converters.intToFilterInfoUByte(_cursor.getInt(_cursorIndexOfTableIndex)), __converters.longToFilterInfoULong(_cursor.getLong(_cursorIndexOfBitNo))));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Empty, because Converters is constructed in place rather than supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
