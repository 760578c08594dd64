/*
 * Stores, updates, deletes and reads LoginUserInfo rows in a Room database through suspend calls,
 * each of which hands a Callable to CoroutinesRoom.execute. The constructor builds three reusable
 * pieces on one RoomDatabase: an insert-or-replace adapter, an update adapter keyed on `key`, and
 * a shared delete-all statement. The write methods run these pieces inside beginTransaction,
 * setTransactionSuccessful and endTransaction. The lookup and the delete by userId build an IN
 * list with one placeholder per array element at call time. Both read methods map each cursor row
 * back into a LoginUserInfo from the same six columns.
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
import com.elsadex.xapp.model.entity.LoginUserInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LoginUserInfoDao_Impl implements LoginUserInfoDao {
  // Every adapter, statement, query and transaction below runs against this one database.
  private final RoomDatabase __db;

  // Writes whole entities with INSERT OR REPLACE, so a row whose key clashes with an existing row
  // replaces it instead of failing.
  private final EntityInsertionAdapter<LoginUserInfo> __insertionAdapterOfLoginUserInfo;

  // One compiled DELETE reused across calls; it must be acquired before use and released
  // afterwards so it can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Updates the row matched by the entity's key; an entity whose key matches no row changes
  // nothing.
  private final EntityDeletionOrUpdateAdapter<LoginUserInfo> __updateAdapterOfLoginUserInfo;

  public LoginUserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginUserInfo = new EntityInsertionAdapter<LoginUserInfo>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a key of 0 into NULL, so 0 itself is never written as the key through this
        // insert; any other key is stored as given. The column order here fixes bind indexes 1 to
        // 6 below.
        return "INSERT OR REPLACE INTO `LoginUserInfo` (`key`,`userId`,`token`,`snsType`,`nickname`,`isLinkedAnalytics`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LoginUserInfo value) {
        // Each nullable string gets bindNull when absent and bindString otherwise, so a missing
        // userId, token or nickname is stored as NULL.
        stmt.bindLong(1, value.getKey());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        stmt.bindLong(4, value.getSnsType());
        if (value.getNickname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNickname());
        }
        // The flag is stored as 1 or 0; the readers below turn any nonzero value back into true.
        stmt.bindLong(6, value.isLinkedAnalytics() ? 1 : 0);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LoginUserInfo";
        return _query;
      }
    };
    this.__updateAdapterOfLoginUserInfo = new EntityDeletionOrUpdateAdapter<LoginUserInfo>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: index 1 sets it in SET and index 7 selects the row in WHERE.
        return "UPDATE OR ABORT `LoginUserInfo` SET `key` = ?,`userId` = ?,`token` = ?,`snsType` = ?,`nickname` = ?,`isLinkedAnalytics` = ? WHERE `key` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LoginUserInfo value) {
        stmt.bindLong(1, value.getKey());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        stmt.bindLong(4, value.getSnsType());
        if (value.getNickname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNickname());
        }
        stmt.bindLong(6, value.isLinkedAnalytics() ? 1 : 0);
        // The row is found by the entity's current key, so changing the key on the object makes
        // the update target a different row.
        stmt.bindLong(7, value.getKey());
      }
    };
  }

  @Override
  public Object insert(final LoginUserInfo[] userInfo, final Continuation<? super Unit> $completion) {
    // The explicit transaction makes the whole array one unit: if any row throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of this call.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLoginUserInfo.insert(userInfo);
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
        // The shared statement is taken before the transaction opens and handed back in the outer
        // finally, even when the delete or the transaction throws.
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

  @Override
  public Object deleteUserInfo(final String[] userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL depends on the array length, so it is built and compiled on each call; for
        // example, three ids give "IN (?,?,?)" with bind indexes 1 to 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM LoginUserInfo WHERE userId IN (");
        final int _inputSizeUserId = userId.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSizeUserId);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : userId) {
          // A null id binds NULL, which matches nothing under IN, so rows whose userId is null are
          // never deleted this way.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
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
  public Object update(final LoginUserInfo loginUserInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE once for this single entity inside the transaction.
          __updateAdapterOfLoginUserInfo.handle(loginUserInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLoginUserInfo(final String[] userId, final Continuation<? super List<LoginUserInfo>> $completion) {
    // The query is built and bound on the calling thread before execute; _argCount equals the
    // array length because the query has no other parameters.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM LoginUserInfo WHERE userId IN (");
    final int _inputSizeUserId = userId.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeUserId);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSizeUserId;
    // The pooled query object is released in the Callable's finally, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : userId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The cancellation signal lets a cancelled coroutine abort the running query; false means no
    // transaction is opened for this read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LoginUserInfo>>() {
      @Override
      public List<LoginUserInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop, and a missing column
          // throws instead of being read from the wrong position.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfSnsType = CursorUtil.getColumnIndexOrThrow(_cursor, "snsType");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfIsLinkedAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkedAnalytics");
          // Capacity comes from the row count; no matching ids yields an empty list, not null.
          final List<LoginUserInfo> _result = new ArrayList<LoginUserInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Null string columns become null; key and snsType are read directly, and
            // isLinkedAnalytics is true for any nonzero value.
            _result.add(new LoginUserInfo(_cursor.getLong(_cursorIndexOfKey), _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId), _cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken), _cursor.getInt(_cursorIndexOfSnsType), _cursor.isNull(_cursorIndexOfNickname) ? null : _cursor.getString(_cursorIndexOfNickname), _cursor.getInt(_cursorIndexOfIsLinkedAnalytics) != 0));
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
  public Object getAllLoginUserInfo(final Continuation<? super List<LoginUserInfo>> $completion) {
    // The query has no parameters, so acquire gets an argument count of 0 and nothing is bound.
    final String _sql = "SELECT * FROM LoginUserInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LoginUserInfo>>() {
      @Override
      public List<LoginUserInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfSnsType = CursorUtil.getColumnIndexOrThrow(_cursor, "snsType");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfIsLinkedAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkedAnalytics");
          final List<LoginUserInfo> _result = new ArrayList<LoginUserInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // This uses the same row mapping as getLoginUserInfo, so both must change together if
            // the columns change.
            _result.add(new LoginUserInfo(_cursor.getLong(_cursorIndexOfKey), _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId), _cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken), _cursor.getInt(_cursorIndexOfSnsType), _cursor.isNull(_cursorIndexOfNickname) ? null : _cursor.getString(_cursorIndexOfNickname), _cursor.getInt(_cursorIndexOfIsLinkedAnalytics) != 0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are listed because every column maps directly to a long, int, String or
  // boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
