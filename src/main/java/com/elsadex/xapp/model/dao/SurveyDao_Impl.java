/*
 * Stores and reads survey status rows in the SurveyStatusManagement table through Room, and
 * exposes each operation as a suspending call that takes a Continuation. Each row holds a version
 * string, a survey ID, an answered flag kept as 0 or 1, and a next-show time kept as text. The
 * constructor prepares one insert adapter, one update adapter and one shared delete statement.
 * Writes run inside a database transaction. Reads bind their arguments up front, then map each
 * cursor row back into a SurveyStatusManagementInfo through the same Converters instance the
 * writes use, so both directions share one date format.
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

import com.elsadex.xapp.model.entity.SurveyStatusManagementInfo;
import com.elsadex.xapp.model.room.Converters;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the abstract SurveyDao against one RoomDatabase, which every method uses for
 * transactions and queries.
 */
@SuppressWarnings("unchecked")
public final class SurveyDao_Impl extends SurveyDao {
  /**
   * The database passed to the constructor; all adapters, statements and queries below are tied to
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT statement for entity arrays; used only by
   * insertSurveyStatusManagementInfo.
   */
  private final EntityInsertionAdapter<SurveyStatusManagementInfo> __insertionAdapterOfSurveyStatusManagementInfo;

  /**
   * Builds and binds the UPDATE statement keyed on VersionInfo and SurveyID; used only by
   * updateSurveyStatusManagementInfo.
   */
  private final EntityDeletionOrUpdateAdapter<SurveyStatusManagementInfo> __updateAdapterOfSurveyStatusManagementInfo;

  /**
   * A reusable DELETE statement; callers must acquire it and give it back with release so it can
   * be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearSurveyStatusManagementInfo;

  /**
   * Instance shared by writes and reads, so a time written by bind is parsed back by the same
   * converter when queried.
   */
  private final Converters __converters = new Converters();

  /**
   * Only creates the adapters and the shared statement here; no SQL runs until one of the suspend
   * methods is called.
   */
  public SurveyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSurveyStatusManagementInfo = new EntityInsertionAdapter<SurveyStatusManagementInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception instead of
        // replacing or skipping the row.
        return "INSERT OR ABORT INTO `SurveyStatusManagement` (`VersionInfo`,`SurveyID`,`AnswerFlag`,`NextShowTime`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SurveyStatusManagementInfo value) {
        // Parameter positions 1 to 4 follow the column order in the INSERT text; a null string is
        // stored as SQL NULL rather than as text.
        if (value.getVersionInfo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVersionInfo());
        }
        if (value.getSurveyID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSurveyID());
        }
        final int _tmp;
        // The boolean is stored as an integer, true as 1 and false as 0, which is what the
        // AnswerFlag = 0 and AnswerFlag = 1 queries below match on.
        _tmp = value.getAnswerFlag() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The Converters method named toLocalDateTime takes the LocalDateTime and returns the
        // String written to the column; a null result is bound as NULL.
        final String _tmp_1 = __converters.toLocalDateTime(value.getNextShowTime());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
      }
    };
    this.__updateAdapterOfSurveyStatusManagementInfo = new EntityDeletionOrUpdateAdapter<SurveyStatusManagementInfo>(__db) {
      @Override
      protected String createQuery() {
        // The first four placeholders set the new values and the last two select the row, so the
        // SET and WHERE parts are bound separately.
        return "UPDATE OR ABORT `SurveyStatusManagement` SET `VersionInfo` = ?,`SurveyID` = ?,`AnswerFlag` = ?,`NextShowTime` = ? WHERE `VersionInfo` = ? AND `SurveyID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SurveyStatusManagementInfo value) {
        if (value.getVersionInfo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVersionInfo());
        }
        if (value.getSurveyID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSurveyID());
        }
        final int _tmp;
        _tmp = value.getAnswerFlag() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1 = __converters.toLocalDateTime(value.getNextShowTime());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // Positions 5 and 6 repeat the entity's own VersionInfo and SurveyID, so the row changed
        // is the one whose key equals the values being written. For example, an entity with
        // version "v2" and survey "S1" updates only the row holding "v2" and "S1". If no such row
        // exists nothing changes, and because NULL never equals anything in SQL, a null key
        // matches no row.
        if (value.getVersionInfo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVersionInfo());
        }
        if (value.getSurveyID() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSurveyID());
        }
      }
    };
    // Deletes every row in the table, since the statement has no WHERE clause.
    this.__preparedStmtOfClearSurveyStatusManagementInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There are no parameters, so the same compiled statement can be reused on every call
        // without rebinding.
        final String _query = "DELETE FROM SurveyStatusManagement";
        return _query;
      }
    };
  }

  /**
   * Passing true to CoroutinesRoom.execute runs the Callable in Room's transaction context; the
   * coroutine resumes with Unit once the insert has committed.
   */
  @Override
  public Object insertSurveyStatusManagementInfo(final SurveyStatusManagementInfo[] info,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Wrapping the whole array in one transaction makes the insert all-or-nothing. If any
        // element aborts, the exception skips setTransactionSuccessful, and endTransaction then
        // rolls back the rows already inserted.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSurveyStatusManagementInfo.insert(info);
          // Must come after the insert and before endTransaction; without it endTransaction
          // discards the work.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and failure alike, so the transaction opened above is always closed.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Updates a single entity in its own transaction; a failure rolls back and the exception reaches
   * the caller's coroutine.
   */
  @Override
  public Object updateSurveyStatusManagementInfo(final SurveyStatusManagementInfo info,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE; the count of rows it changed is not
          // passed back to the caller.
          __updateAdapterOfSurveyStatusManagementInfo.handle(info);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Empties the table inside a transaction and resumes the caller with Unit.
   */
  @Override
  public Object clearSurveyStatusManagementInfo(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction opens and released only in the outer finally, after the
        // transaction has ended, so the shared statement is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearSurveyStatusManagementInfo.acquire();
        try {
          // The inner try closes the transaction before the outer finally releases the statement;
          // keep this nesting order when editing.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Without this release the shared statement stays marked as in use, and later calls have
          // to compile a fresh statement.
          __preparedStmtOfClearSurveyStatusManagementInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns every row, in whatever order SQLite yields them because the query has no ORDER BY; an
   * empty table gives an empty list, not null.
   */
  @Override
  public Object getSurveyStatusManagementInfoList(
      Continuation<? super List<SurveyStatusManagementInfo>> $completion) {
    final String _sql = "SELECT * FROM SurveyStatusManagement";
    // The second argument is the number of bind parameters, zero here; the pooled query object
    // must be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Handed to CoroutinesRoom.execute so a cancelled calling coroutine can also cancel the
    // running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened for this read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SurveyStatusManagementInfo>>() {
      @Override
      public List<SurveyStatusManagementInfo> call() throws Exception {
        // The cursor is opened inside the Callable, so it is read on the thread Room chooses
        // rather than the caller's.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, because SELECT * does not fix their positions;
          // getColumnIndexOrThrow fails if a column is missing rather than reading the wrong one.
          final int _cursorIndexOfVersionInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "VersionInfo");
          final int _cursorIndexOfSurveyID = CursorUtil.getColumnIndexOrThrow(_cursor, "SurveyID");
          final int _cursorIndexOfAnswerFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "AnswerFlag");
          final int _cursorIndexOfNextShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "NextShowTime");
          // getCount is used only to size the list up front; the loop below still adds exactly one
          // item per row.
          final List<SurveyStatusManagementInfo> _result = new ArrayList<SurveyStatusManagementInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SurveyStatusManagementInfo _item;
            final String _tmpVersionInfo;
            if (_cursor.isNull(_cursorIndexOfVersionInfo)) {
              _tmpVersionInfo = null;
            } else {
              _tmpVersionInfo = _cursor.getString(_cursorIndexOfVersionInfo);
            }
            final String _tmpSurveyID;
            if (_cursor.isNull(_cursorIndexOfSurveyID)) {
              _tmpSurveyID = null;
            } else {
              _tmpSurveyID = _cursor.getString(_cursorIndexOfSurveyID);
            }
            final boolean _tmpAnswerFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnswerFlag);
            // Any non-zero stored value reads as true, so a row holding 2 is returned as answered,
            // yet it matches neither the AnswerFlag = 0 nor the AnswerFlag = 1 query.
            _tmpAnswerFlag = _tmp != 0;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNextShowTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfNextShowTime);
            }
            // fromLocalDateTime turns the stored String, or null, back into a LocalDateTime
            // through the same converter that wrote it.
            final LocalDateTime _tmpNextShowTime = __converters.fromLocalDateTime(_tmp_1);
            _item = new SurveyStatusManagementInfo(_tmpVersionInfo,_tmpSurveyID,_tmpAnswerFlag,_tmpNextShowTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed first and the pooled query is released after it, in both the
          // success and the error path.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Looks up one row by survey ID and version; if no row matches, the coroutine resumes with null.
   */
  @Override
  public Object getSurveyStatusManagementInfo(final String surveyID, final String versionInfo,
      Continuation<? super SurveyStatusManagementInfo> $completion) {
    // The parameter order here is SurveyID then VersionInfo, the reverse of the column order the
    // adapters use.
    final String _sql = "SELECT * FROM SurveyStatusManagement WHERE SurveyID = ? AND VersionInfo = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Arguments are bound before execute on the caller's thread. A null argument binds SQL NULL,
    // and since = never matches NULL, such a lookup always yields null.
    int _argIndex = 1;
    if (surveyID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, surveyID);
    }
    _argIndex = 2;
    if (versionInfo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, versionInfo);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SurveyStatusManagementInfo>() {
      @Override
      public SurveyStatusManagementInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVersionInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "VersionInfo");
          final int _cursorIndexOfSurveyID = CursorUtil.getColumnIndexOrThrow(_cursor, "SurveyID");
          final int _cursorIndexOfAnswerFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "AnswerFlag");
          final int _cursorIndexOfNextShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "NextShowTime");
          final SurveyStatusManagementInfo _result;
          // Reads only the first row; if several rows share the pair, which one is returned
          // depends on SQLite's order.
          if(_cursor.moveToFirst()) {
            final String _tmpVersionInfo;
            if (_cursor.isNull(_cursorIndexOfVersionInfo)) {
              _tmpVersionInfo = null;
            } else {
              _tmpVersionInfo = _cursor.getString(_cursorIndexOfVersionInfo);
            }
            final String _tmpSurveyID;
            if (_cursor.isNull(_cursorIndexOfSurveyID)) {
              _tmpSurveyID = null;
            } else {
              _tmpSurveyID = _cursor.getString(_cursorIndexOfSurveyID);
            }
            final boolean _tmpAnswerFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnswerFlag);
            _tmpAnswerFlag = _tmp != 0;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNextShowTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfNextShowTime);
            }
            final LocalDateTime _tmpNextShowTime = __converters.fromLocalDateTime(_tmp_1);
            _result = new SurveyStatusManagementInfo(_tmpVersionInfo,_tmpSurveyID,_tmpAnswerFlag,_tmpNextShowTime);
          } else {
            // Reached when the cursor is empty, so callers must handle a null result.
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

  /**
   * Same mapping as the full list, filtered to rows stored with false, which is 0.
   */
  @Override
  public Object getUnansweredSurveyStatusManagementInfoList(
      Continuation<? super List<SurveyStatusManagementInfo>> $completion) {
    // Matches only the exact value 0 that bind writes for false.
    final String _sql = "SELECT * FROM SurveyStatusManagement WHERE AnswerFlag = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SurveyStatusManagementInfo>>() {
      @Override
      public List<SurveyStatusManagementInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVersionInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "VersionInfo");
          final int _cursorIndexOfSurveyID = CursorUtil.getColumnIndexOrThrow(_cursor, "SurveyID");
          final int _cursorIndexOfAnswerFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "AnswerFlag");
          final int _cursorIndexOfNextShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "NextShowTime");
          final List<SurveyStatusManagementInfo> _result = new ArrayList<SurveyStatusManagementInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SurveyStatusManagementInfo _item;
            final String _tmpVersionInfo;
            if (_cursor.isNull(_cursorIndexOfVersionInfo)) {
              _tmpVersionInfo = null;
            } else {
              _tmpVersionInfo = _cursor.getString(_cursorIndexOfVersionInfo);
            }
            final String _tmpSurveyID;
            if (_cursor.isNull(_cursorIndexOfSurveyID)) {
              _tmpSurveyID = null;
            } else {
              _tmpSurveyID = _cursor.getString(_cursorIndexOfSurveyID);
            }
            final boolean _tmpAnswerFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnswerFlag);
            _tmpAnswerFlag = _tmp != 0;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNextShowTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfNextShowTime);
            }
            final LocalDateTime _tmpNextShowTime = __converters.fromLocalDateTime(_tmp_1);
            _item = new SurveyStatusManagementInfo(_tmpVersionInfo,_tmpSurveyID,_tmpAnswerFlag,_tmpNextShowTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Same mapping as the full list, filtered to rows stored with true, which is 1.
   */
  @Override
  public Object getAnsweredSurveyStatusManagementInfoList(
      Continuation<? super List<SurveyStatusManagementInfo>> $completion) {
    // Matches only the exact value 1 that bind writes for true.
    final String _sql = "SELECT * FROM SurveyStatusManagement WHERE AnswerFlag = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SurveyStatusManagementInfo>>() {
      @Override
      public List<SurveyStatusManagementInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVersionInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "VersionInfo");
          final int _cursorIndexOfSurveyID = CursorUtil.getColumnIndexOrThrow(_cursor, "SurveyID");
          final int _cursorIndexOfAnswerFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "AnswerFlag");
          final int _cursorIndexOfNextShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "NextShowTime");
          final List<SurveyStatusManagementInfo> _result = new ArrayList<SurveyStatusManagementInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SurveyStatusManagementInfo _item;
            final String _tmpVersionInfo;
            if (_cursor.isNull(_cursorIndexOfVersionInfo)) {
              _tmpVersionInfo = null;
            } else {
              _tmpVersionInfo = _cursor.getString(_cursorIndexOfVersionInfo);
            }
            final String _tmpSurveyID;
            if (_cursor.isNull(_cursorIndexOfSurveyID)) {
              _tmpSurveyID = null;
            } else {
              _tmpSurveyID = _cursor.getString(_cursorIndexOfSurveyID);
            }
            final boolean _tmpAnswerFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnswerFlag);
            _tmpAnswerFlag = _tmp != 0;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNextShowTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfNextShowTime);
            }
            final LocalDateTime _tmpNextShowTime = __converters.fromLocalDateTime(_tmp_1);
            _item = new SurveyStatusManagementInfo(_tmpVersionInfo,_tmpSurveyID,_tmpAnswerFlag,_tmpNextShowTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns an empty list, since the one Converters instance is created by this class itself in
   * the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
