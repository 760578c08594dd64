/*
 * Stores analytics events in analytics_event_info and lets callers read, count or delete them in
 * batches. Reads select rows by a list of category numbers and deletes select rows by a list of
 * keys. Both build an IN clause at call time with one placeholder per list element. Every method
 * is a suspend function run through CoroutinesRoom.execute. insert and the batch delete each
 * commit in their own transaction, while the two reads run outside one.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.elsadex.xapp.model.entity.AnalyticsEventInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsEventDao_Impl implements AnalyticsEventDao {
  private final RoomDatabase __db;

  // This single insert adapter, prepared once, serves every insertAnalyticsEvent call.
  private final EntityInsertionAdapter<AnalyticsEventInfo> __insertionAdapterOfAnalyticsEventInfo;

  public AnalyticsEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyticsEventInfo = new EntityInsertionAdapter<AnalyticsEventInfo>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE means inserting an event whose key already exists overwrites that row.
        return "INSERT OR REPLACE INTO `analytics_event_info` (`key`,`time`,`name`,`param`,`category`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AnalyticsEventInfo value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // time and category are always bound as numbers. key, name and param become SQL NULL when
        // null.
        stmt.bindLong(2, value.getTime());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getParam() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParam());
        }
        stmt.bindLong(5, value.getCategory());
      }
    };
  }

  @Override
  public Object getAnalyticsEventListByCategoryList(final List<Integer> categoryList, final Continuation<? super List<AnalyticsEventInfo>> $completion) {
    // The SQL text depends on the list size. For example, categories [1, 3] give "select * from
    // analytics_event_info where category in (?,?)", with 1 bound at position 1 and 3 at position
    // 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from analytics_event_info where category in (");
    final int _inputSizeCategoryList = categoryList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeCategoryList);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, and acquire sizes the pooled statement's bind slots
    // to match it.
    final int _argCount = 0 + _inputSizeCategoryList;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bind positions start at 1 and follow list order. Each Integer is unboxed for bindLong, so a
    // null element throws a NullPointerException before any query runs.
    for (Integer _item : categoryList) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AnalyticsEventInfo>>() {
      @Override
      public List<AnalyticsEventInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfParam = CursorUtil.getColumnIndexOrThrow(_cursor, "param");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          // If no row has a listed category, the result is an empty list.
          final List<AnalyticsEventInfo> _result = new ArrayList<AnalyticsEventInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Constructor arguments are key, time, name, param and category, in that order.
            // Nullable strings are read as null wherever the column is NULL.
            _result.add(new AnalyticsEventInfo(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey), _cursor.getLong(_cursorIndexOfTime), _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName), _cursor.isNull(_cursorIndexOfParam) ? null : _cursor.getString(_cursorIndexOfParam), _cursor.getInt(_cursorIndexOfCategory)));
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
  public Object getAnalyticsEventNumByCategoryList(final List<Integer> categoryList, final Continuation<? super Integer> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Placeholders are expanded the same way as in the list query, but this query returns how many
    // rows match instead of the rows themselves.
    _stringBuilder.append("select count(*) from analytics_event_info where category in (");
    final int _inputSizeCategoryList = categoryList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeCategoryList);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSizeCategoryList;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : categoryList) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // count(*) always produces one row, so categories with no events give 0 rather than
          // null.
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
  public Object insertAnalyticsEvent(final AnalyticsEventInfo analyticsEventInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The single insert runs in its own transaction, so a failure rolls it back without
        // affecting other rows.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAnalyticsEventInfo.insert(analyticsEventInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAnalyticsEventsByPrimaryKeyList(final List<String> keyList, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is compiled on the database executor inside the callable, with one
        // placeholder per key. For example, keys ["a", "b"] give "delete from analytics_event_info
        // where `key` in (?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from analytics_event_info where `key` in (");
        final int _inputSizeKeyList = keyList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSizeKeyList);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : keyList) {
          // A null key binds NULL. An IN comparison never matches NULL, so such an entry deletes
          // nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // Every listed key is removed in one transaction, so the batch either commits as a whole
        // or rolls back as a whole.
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
