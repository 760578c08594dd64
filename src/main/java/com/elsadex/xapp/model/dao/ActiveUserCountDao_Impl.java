/*
 * Saves and reads ActiveUserCountInfo rows through Room. insert turns the entity's Instant access
 * date into epoch milliseconds with Converters and writes it together with the country code.
 * getLastAccessDateInfo looks up a row by country code and turns the stored milliseconds back into
 * an Instant. Both methods block and run on the calling thread. Unlike the suspend DAOs, they do
 * not hand work to a Room executor.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.elsadex.xapp.model.entity.ActiveUserCountInfo;
import com.elsadex.xapp.model.room.Converters;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ActiveUserCountDao_Impl implements ActiveUserCountDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ActiveUserCountInfo> __insertionAdapterOfActiveUserCountInfo;

  // Converters does the Instant and milliseconds conversion in both directions. insert and the
  // query share this one instance.
  private final Converters __converters = new Converters();

  public ActiveUserCountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means an insert that conflicts with an existing row on a unique key
    // overwrites that row instead of failing.
    this.__insertionAdapterOfActiveUserCountInfo = new EntityInsertionAdapter<ActiveUserCountInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ActiveUserCountInfo` (`accessDate`,`countryCode`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ActiveUserCountInfo value) {
        stmt.bindLong(1, __converters.fromInstantToMilliSec(value.getAccessDate()));
        // A null country code is stored as SQL NULL. The access date is always bound as a long.
        if (value.getCountryCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountryCode());
        }
      }
    };
  }

  @Override
  public ActiveUserCountInfo getLastAccessDateInfo(final String countryCode) {
    final String _sql = "select*from ActiveUserCountInfo where countryCode == (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL. In SQL, a comparison with NULL is never true, so a null country
    // code finds no row and the method returns null.
    if (countryCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryCode);
    }
    _argIndex++;
    // This guards against running a blocking query from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAccessDate = CursorUtil.getColumnIndexOrThrow(_cursor, "accessDate");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final ActiveUserCountInfo _result;
      // Only the first matching row is read. If nothing matches, the result is null. The query has
      // no ORDER BY, so when several rows match, SQLite decides which one comes first.
      if (_cursor.moveToFirst()) {
        _result = new ActiveUserCountInfo(__converters.fromMilliSecToInstant(_cursor.getLong(_cursorIndexOfAccessDate)), _cursor.isNull(_cursorIndexOfCountryCode) ? null : _cursor.getString(_cursorIndexOfCountryCode));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The finally block closes the cursor and releases the pooled query statement even when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final ActiveUserCountInfo info) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If it throws before setTransactionSuccessful,
    // endTransaction rolls it back and the table stays unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfActiveUserCountInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
