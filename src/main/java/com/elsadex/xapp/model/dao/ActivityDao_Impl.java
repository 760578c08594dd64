/*
 * Persists ActivityLifetimeInfo records in the ActivityLifetimeInfo SQLite table through Room and
 * reads them back, with every public method suspending through a Kotlin Continuation instead of
 * returning its value directly. The constructor prepares one insert adapter, one update adapter
 * and two reusable delete statements over the single RoomDatabase held in __db. Each write method
 * later runs one of these inside its own begin, mark-successful, end transaction. The two read
 * methods run a SELECT, resolve column positions by name once, and turn every cursor row into a
 * new ActivityLifetimeInfo, keeping SQL NULL as Java null. The same 22 columns appear in one fixed
 * order in the insert, the update and the constructor call that rebuilds each entity, so adding or
 * moving a column means changing all of them together.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elsadex.xapp.model.activity.ActivityLifetimeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements ActivityDao for the ActivityLifetimeInfo entity by delegating to Room helper objects
 * built once in the constructor; all of them are bound to the database passed in, so an instance
 * only works against that database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ActivityDao_Impl implements ActivityDao {
  // Database that every adapter, statement, transaction and query in this class goes through; the
  // write methods open and close their transactions on it.
  private final RoomDatabase __db;

  // Holds the INSERT whose 22 placeholders are filled by the bind method below; it is kept for the
  // life of this object rather than rebuilt on each call.
  private final EntityInsertionAdapter<ActivityLifetimeInfo> __insertionAdapterOfActivityLifetimeInfo;

  // Holds the UPDATE; Room's handle call binds an entity into it and runs it, matching the row by
  // lifetimeActivityUID.
  private final EntityDeletionOrUpdateAdapter<ActivityLifetimeInfo> __updateAdapterOfActivityLifetimeInfo;

  // Reusable DELETE for one key; it must be acquired before binding and released afterwards so
  // that later calls can reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteActivityLifetimeInfo;

  // Reusable DELETE with no WHERE clause and no parameters, so it empties the whole table each
  // time it runs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllActivityLifetimeInfo;

  // Builds all four write helpers up front; their SQL is only compiled when a statement is first
  // acquired, which is when createQuery gets called.
  public ActivityDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert helper: createQuery supplies the SQL and bind copies one entity into it, so each
    // insert call writes one row for the entity passed.
    this.__insertionAdapterOfActivityLifetimeInfo = new EntityInsertionAdapter<ActivityLifetimeInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation, such as a second row with an existing unique key,
        // throw and undo this statement; the calling transaction is then never marked successful
        // and is rolled back. The column order here fixes the parameter numbers used in bind.
        return "INSERT OR ABORT INTO `ActivityLifetimeInfo` (`lifetimeActivityUID`,`result`,`errorCode`,`errorMessage`,`userUID`,`shotCount`,`recordingTime`,`transferCount`,`lastUpdateGMT`,`firstGMT`,`lastGMT`,`firstLocalDateTime`,`lastLocalDateTime`,`activityLifetimeLastUpdateGMT`,`filmSimulationListPath`,`movieFilmSimulationListPath`,`cameraShotCountListPath`,`cameraShotRecordingTimeListPath`,`lensShotCountListPath`,`lensShotRecordingTimeListPath`,`subjectAnalysisResultListPath`,`subjectAnalysisLastUpdateGMT`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills parameters 1 to 22 in the same order as the column list above; an index that drifts
      // by one writes a value into the neighbouring column without any error when both columns
      // hold text.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ActivityLifetimeInfo entity) {
        // Every field gets the same test: null becomes SQL NULL through bindNull, and anything
        // else is bound with its own type, so a null on the entity is stored as NULL rather than
        // as an empty string or zero.
        if (entity.getLifetimeActivityUID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLifetimeActivityUID());
        }
        if (entity.getResult() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getResult());
        }
        if (entity.getErrorCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getErrorCode());
        }
        if (entity.getErrorMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getErrorMessage());
        }
        if (entity.getUserUID() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUserUID());
        }
        // The three counters are boxed numbers; checking for null first avoids the
        // NullPointerException that unboxing a null for bindLong would throw. For example, a null
        // shotCount binds NULL, while 12 binds the integer 12.
        if (entity.getShotCount() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getShotCount());
        }
        if (entity.getRecordingTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getRecordingTime());
        }
        if (entity.getTransferCount() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getTransferCount());
        }
        if (entity.getLastUpdateGMT() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getLastUpdateGMT());
        }
        if (entity.getFirstGMT() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFirstGMT());
        }
        if (entity.getLastGMT() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLastGMT());
        }
        if (entity.getFirstLocalDateTime() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getFirstLocalDateTime());
        }
        if (entity.getLastLocalDateTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getLastLocalDateTime());
        }
        if (entity.getActivityLifetimeLastUpdateGMT() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getActivityLifetimeLastUpdateGMT());
        }
        if (entity.getFilmSimulationListPath() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getFilmSimulationListPath());
        }
        if (entity.getMovieFilmSimulationListPath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getMovieFilmSimulationListPath());
        }
        if (entity.getCameraShotCountListPath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCameraShotCountListPath());
        }
        if (entity.getCameraShotRecordingTimeListPath() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getCameraShotRecordingTimeListPath());
        }
        if (entity.getLensShotCountListPath() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getLensShotCountListPath());
        }
        if (entity.getLensShotRecordingTimeListPath() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getLensShotRecordingTimeListPath());
        }
        if (entity.getSubjectAnalysisResultListPath() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSubjectAnalysisResultListPath());
        }
        if (entity.getSubjectAnalysisLastUpdateGMT() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getSubjectAnalysisLastUpdateGMT());
        }
      }
    };
    // Update helper: createQuery supplies the SQL, and bind fills in both the new values and the
    // key used to find the row.
    this.__updateAdapterOfActivityLifetimeInfo = new EntityDeletionOrUpdateAdapter<ActivityLifetimeInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column, the key included, is overwritten, and the WHERE clause picks the row by
        // its current lifetimeActivityUID. OR ABORT makes a constraint failure throw and roll the
        // statement back. If no row has that key, the statement changes nothing and raises no
        // error.
        return "UPDATE OR ABORT `ActivityLifetimeInfo` SET `lifetimeActivityUID` = ?,`result` = ?,`errorCode` = ?,`errorMessage` = ?,`userUID` = ?,`shotCount` = ?,`recordingTime` = ?,`transferCount` = ?,`lastUpdateGMT` = ?,`firstGMT` = ?,`lastGMT` = ?,`firstLocalDateTime` = ?,`lastLocalDateTime` = ?,`activityLifetimeLastUpdateGMT` = ?,`filmSimulationListPath` = ?,`movieFilmSimulationListPath` = ?,`cameraShotCountListPath` = ?,`cameraShotRecordingTimeListPath` = ?,`lensShotCountListPath` = ?,`lensShotRecordingTimeListPath` = ?,`subjectAnalysisResultListPath` = ?,`subjectAnalysisLastUpdateGMT` = ? WHERE `lifetimeActivityUID` = ?";
      }

      // Parameters 1 to 22 mirror the insert binding; parameter 23 is the WHERE value.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ActivityLifetimeInfo entity) {
        if (entity.getLifetimeActivityUID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLifetimeActivityUID());
        }
        if (entity.getResult() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getResult());
        }
        if (entity.getErrorCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getErrorCode());
        }
        if (entity.getErrorMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getErrorMessage());
        }
        if (entity.getUserUID() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUserUID());
        }
        if (entity.getShotCount() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getShotCount());
        }
        if (entity.getRecordingTime() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getRecordingTime());
        }
        if (entity.getTransferCount() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getTransferCount());
        }
        if (entity.getLastUpdateGMT() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getLastUpdateGMT());
        }
        if (entity.getFirstGMT() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFirstGMT());
        }
        if (entity.getLastGMT() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLastGMT());
        }
        if (entity.getFirstLocalDateTime() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getFirstLocalDateTime());
        }
        if (entity.getLastLocalDateTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getLastLocalDateTime());
        }
        if (entity.getActivityLifetimeLastUpdateGMT() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getActivityLifetimeLastUpdateGMT());
        }
        if (entity.getFilmSimulationListPath() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getFilmSimulationListPath());
        }
        if (entity.getMovieFilmSimulationListPath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getMovieFilmSimulationListPath());
        }
        if (entity.getCameraShotCountListPath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCameraShotCountListPath());
        }
        if (entity.getCameraShotRecordingTimeListPath() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getCameraShotRecordingTimeListPath());
        }
        if (entity.getLensShotCountListPath() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getLensShotCountListPath());
        }
        if (entity.getLensShotRecordingTimeListPath() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getLensShotRecordingTimeListPath());
        }
        if (entity.getSubjectAnalysisResultListPath() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSubjectAnalysisResultListPath());
        }
        if (entity.getSubjectAnalysisLastUpdateGMT() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getSubjectAnalysisLastUpdateGMT());
        }
        // The key is bound twice, once as a SET value and once for the WHERE, so an update never
        // moves a row to another key: for an entity whose UID is "a", the statement sets the key
        // to "a" where it is already "a". A null UID binds NULL here, and since "= NULL" is never
        // true in SQL, no row is updated.
        if (entity.getLifetimeActivityUID() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getLifetimeActivityUID());
        }
      }
    };
    // Delete by key; its single placeholder is bound per call in deleteActivityLifetimeInfo.
    this.__preparedStmtOfDeleteActivityLifetimeInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A null key binds NULL, and because "= NULL" matches nothing, deleting with null removes
        // no row.
        final String _query = "DELETE FROM ActivityLifetimeInfo WHERE lifetimeActivityUID = ?";
        return _query;
      }
    };
    // Table-wide delete used by deleteAllActivityLifetimeInfo.
    this.__preparedStmtOfDeleteAllActivityLifetimeInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ActivityLifetimeInfo";
        return _query;
      }
    };
  }

  // Inserts one entity as one row and completes the continuation with Unit once the transaction
  // has committed; any SQL error surfaces as an exception from the suspending call.
  @Override
  public Object insertActivityLifetimeInfo(final ActivityLifetimeInfo activityLifetimeInfo,
      final Continuation<? super Unit> $completion) {
    // The true flag asks Room to run the callable on its transaction dispatcher, unless the caller
    // is already inside a database transaction, in which case it runs directly on the caller's
    // thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The transaction is opened before the insert so that a failure leaves no partial write;
        // setTransactionSuccessful must come after the insert and before endTransaction, or the
        // row is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfActivityLifetimeInfo.insert(activityLifetimeInfo);
          // Reached only when insert returned normally; an exception skips this line, and
          // endTransaction in the finally block then rolls back.
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value a Kotlin suspend function without a result expects;
          // returning it from inside the try still lets the finally block close the transaction.
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and failure, so the transaction opened above is always ended.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites the stored row whose key equals this entity's lifetimeActivityUID with all of the
  // entity's fields, under its own transaction.
  @Override
  public Object updateActivityLifetimeInfo(final ActivityLifetimeInfo ActivityLifetimeInfo,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity, executes the UPDATE and returns the number of rows changed;
          // that count is dropped here, so updating a key that is not stored completes normally
          // with zero rows changed.
          __updateAdapterOfActivityLifetimeInfo.handle(ActivityLifetimeInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the row with the given key, if there is one; a missing key and a null key both finish
  // without error and remove nothing.
  @Override
  public Object deleteActivityLifetimeInfo(final String lifetimeActivityUID,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement, or a fresh one if another call holds
        // it; binding happens before the transaction because it touches only the statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActivityLifetimeInfo.acquire();
        int _argIndex = 1;
        if (lifetimeActivityUID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lifetimeActivityUID);
        }
        // The outer try guarantees the statement is released even when beginTransaction or the
        // delete itself throws.
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns how many rows were removed, either 0 or the rows with
            // that key; the count is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing the statement lets the next call reuse it; without release, each later
          // acquire would have to compile a new statement because this one stays marked as in use.
          __preparedStmtOfDeleteActivityLifetimeInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties the table with one statement inside a transaction; on an empty table it completes
  // normally with nothing removed.
  @Override
  public Object deleteAllActivityLifetimeInfo(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Uses the same acquire and release pairing as the single-key delete, with nothing to
        // bind.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllActivityLifetimeInfo.acquire();
        try {
          __db.beginTransaction();
          try {
            // The returned row count, for example 5 for a table of five rows, is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllActivityLifetimeInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  // Looks up rows by key and returns them as a list rather than as a single object: an unknown key
  // gives an empty list, and so does a null key, because "= NULL" never matches.
  @Override
  public Object getActivityLifetimeInfo(final String lifetimeActivityUID,
      final Continuation<? super List<ActivityLifetimeInfo>> $completion) {
    // SELECT * returns the table's current columns; each needed column is then found by name, so
    // an extra column is ignored while a missing one throws.
    final String _sql = "SELECT * FROM ActivityLifetimeInfo WHERE lifetimeActivityUID = ?";
    // Takes a pooled query object sized for one argument; it must be released after the cursor is
    // done, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding null is allowed here and produces the "= NULL" test, which matches no row.
    if (lifetimeActivityUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lifetimeActivityUID);
    }
    // The signal is tied to the calling coroutine: if the caller is cancelled while the query
    // runs, it is used to stop the SQLite query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a read, so Room runs it on its query dispatcher unless the
    // caller is already in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActivityLifetimeInfo>>() {
      @Override
      @NonNull
      public List<ActivityLifetimeInfo> call() throws Exception {
        // The false argument leaves the cursor uncopied, so rows are read straight from the
        // database cursor, which must be closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Column positions are looked up once before the loop rather than for each row;
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent.
          final int _cursorIndexOfLifetimeActivityUID = CursorUtil.getColumnIndexOrThrow(_cursor, "lifetimeActivityUID");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
          final int _cursorIndexOfUserUID = CursorUtil.getColumnIndexOrThrow(_cursor, "userUID");
          final int _cursorIndexOfShotCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shotCount");
          final int _cursorIndexOfRecordingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingTime");
          final int _cursorIndexOfTransferCount = CursorUtil.getColumnIndexOrThrow(_cursor, "transferCount");
          final int _cursorIndexOfLastUpdateGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateGMT");
          final int _cursorIndexOfFirstGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "firstGMT");
          final int _cursorIndexOfLastGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastGMT");
          final int _cursorIndexOfFirstLocalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLocalDateTime");
          final int _cursorIndexOfLastLocalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalDateTime");
          final int _cursorIndexOfActivityLifetimeLastUpdateGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "activityLifetimeLastUpdateGMT");
          final int _cursorIndexOfFilmSimulationListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filmSimulationListPath");
          final int _cursorIndexOfMovieFilmSimulationListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "movieFilmSimulationListPath");
          final int _cursorIndexOfCameraShotCountListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraShotCountListPath");
          final int _cursorIndexOfCameraShotRecordingTimeListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraShotRecordingTimeListPath");
          final int _cursorIndexOfLensShotCountListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "lensShotCountListPath");
          final int _cursorIndexOfLensShotRecordingTimeListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "lensShotRecordingTimeListPath");
          final int _cursorIndexOfSubjectAnalysisResultListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectAnalysisResultListPath");
          final int _cursorIndexOfSubjectAnalysisLastUpdateGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectAnalysisLastUpdateGMT");
          // The list is presized to the row count so that it does not grow while the loop appends.
          final List<ActivityLifetimeInfo> _result = new ArrayList<ActivityLifetimeInfo>(_cursor.getCount());
          // The cursor starts before the first row, so the loop body runs once per row and never
          // runs on an empty result.
          while (_cursor.moveToNext()) {
            final ActivityLifetimeInfo _item;
            final String _tmpLifetimeActivityUID;
            // Each column is tested with isNull before reading, so SQL NULL stays Java null.
            if (_cursor.isNull(_cursorIndexOfLifetimeActivityUID)) {
              _tmpLifetimeActivityUID = null;
            } else {
              _tmpLifetimeActivityUID = _cursor.getString(_cursorIndexOfLifetimeActivityUID);
            }
            final String _tmpResult;
            if (_cursor.isNull(_cursorIndexOfResult)) {
              _tmpResult = null;
            } else {
              _tmpResult = _cursor.getString(_cursorIndexOfResult);
            }
            final String _tmpErrorCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final String _tmpUserUID;
            if (_cursor.isNull(_cursorIndexOfUserUID)) {
              _tmpUserUID = null;
            } else {
              _tmpUserUID = _cursor.getString(_cursorIndexOfUserUID);
            }
            // Android cursors return 0 from getLong on a NULL column, so without the isNull test a
            // stored NULL shotCount would come back as 0L instead of null.
            final Long _tmpShotCount;
            if (_cursor.isNull(_cursorIndexOfShotCount)) {
              _tmpShotCount = null;
            } else {
              _tmpShotCount = _cursor.getLong(_cursorIndexOfShotCount);
            }
            final Long _tmpRecordingTime;
            if (_cursor.isNull(_cursorIndexOfRecordingTime)) {
              _tmpRecordingTime = null;
            } else {
              _tmpRecordingTime = _cursor.getLong(_cursorIndexOfRecordingTime);
            }
            final Long _tmpTransferCount;
            if (_cursor.isNull(_cursorIndexOfTransferCount)) {
              _tmpTransferCount = null;
            } else {
              _tmpTransferCount = _cursor.getLong(_cursorIndexOfTransferCount);
            }
            final String _tmpLastUpdateGMT;
            if (_cursor.isNull(_cursorIndexOfLastUpdateGMT)) {
              _tmpLastUpdateGMT = null;
            } else {
              _tmpLastUpdateGMT = _cursor.getString(_cursorIndexOfLastUpdateGMT);
            }
            final String _tmpFirstGMT;
            if (_cursor.isNull(_cursorIndexOfFirstGMT)) {
              _tmpFirstGMT = null;
            } else {
              _tmpFirstGMT = _cursor.getString(_cursorIndexOfFirstGMT);
            }
            final String _tmpLastGMT;
            if (_cursor.isNull(_cursorIndexOfLastGMT)) {
              _tmpLastGMT = null;
            } else {
              _tmpLastGMT = _cursor.getString(_cursorIndexOfLastGMT);
            }
            final String _tmpFirstLocalDateTime;
            if (_cursor.isNull(_cursorIndexOfFirstLocalDateTime)) {
              _tmpFirstLocalDateTime = null;
            } else {
              _tmpFirstLocalDateTime = _cursor.getString(_cursorIndexOfFirstLocalDateTime);
            }
            final String _tmpLastLocalDateTime;
            if (_cursor.isNull(_cursorIndexOfLastLocalDateTime)) {
              _tmpLastLocalDateTime = null;
            } else {
              _tmpLastLocalDateTime = _cursor.getString(_cursorIndexOfLastLocalDateTime);
            }
            final String _tmpActivityLifetimeLastUpdateGMT;
            if (_cursor.isNull(_cursorIndexOfActivityLifetimeLastUpdateGMT)) {
              _tmpActivityLifetimeLastUpdateGMT = null;
            } else {
              _tmpActivityLifetimeLastUpdateGMT = _cursor.getString(_cursorIndexOfActivityLifetimeLastUpdateGMT);
            }
            final String _tmpFilmSimulationListPath;
            if (_cursor.isNull(_cursorIndexOfFilmSimulationListPath)) {
              _tmpFilmSimulationListPath = null;
            } else {
              _tmpFilmSimulationListPath = _cursor.getString(_cursorIndexOfFilmSimulationListPath);
            }
            final String _tmpMovieFilmSimulationListPath;
            if (_cursor.isNull(_cursorIndexOfMovieFilmSimulationListPath)) {
              _tmpMovieFilmSimulationListPath = null;
            } else {
              _tmpMovieFilmSimulationListPath = _cursor.getString(_cursorIndexOfMovieFilmSimulationListPath);
            }
            final String _tmpCameraShotCountListPath;
            if (_cursor.isNull(_cursorIndexOfCameraShotCountListPath)) {
              _tmpCameraShotCountListPath = null;
            } else {
              _tmpCameraShotCountListPath = _cursor.getString(_cursorIndexOfCameraShotCountListPath);
            }
            final String _tmpCameraShotRecordingTimeListPath;
            if (_cursor.isNull(_cursorIndexOfCameraShotRecordingTimeListPath)) {
              _tmpCameraShotRecordingTimeListPath = null;
            } else {
              _tmpCameraShotRecordingTimeListPath = _cursor.getString(_cursorIndexOfCameraShotRecordingTimeListPath);
            }
            final String _tmpLensShotCountListPath;
            if (_cursor.isNull(_cursorIndexOfLensShotCountListPath)) {
              _tmpLensShotCountListPath = null;
            } else {
              _tmpLensShotCountListPath = _cursor.getString(_cursorIndexOfLensShotCountListPath);
            }
            final String _tmpLensShotRecordingTimeListPath;
            if (_cursor.isNull(_cursorIndexOfLensShotRecordingTimeListPath)) {
              _tmpLensShotRecordingTimeListPath = null;
            } else {
              _tmpLensShotRecordingTimeListPath = _cursor.getString(_cursorIndexOfLensShotRecordingTimeListPath);
            }
            final String _tmpSubjectAnalysisResultListPath;
            if (_cursor.isNull(_cursorIndexOfSubjectAnalysisResultListPath)) {
              _tmpSubjectAnalysisResultListPath = null;
            } else {
              _tmpSubjectAnalysisResultListPath = _cursor.getString(_cursorIndexOfSubjectAnalysisResultListPath);
            }
            final String _tmpSubjectAnalysisLastUpdateGMT;
            if (_cursor.isNull(_cursorIndexOfSubjectAnalysisLastUpdateGMT)) {
              _tmpSubjectAnalysisLastUpdateGMT = null;
            } else {
              _tmpSubjectAnalysisLastUpdateGMT = _cursor.getString(_cursorIndexOfSubjectAnalysisLastUpdateGMT);
            }
            // The arguments follow the same 22-column order as the insert list; the constructor is
            // positional, so swapping two arguments of the same type, such as firstGMT and
            // lastGMT, would compile and mix them up.
            _item = new ActivityLifetimeInfo(_tmpLifetimeActivityUID,_tmpResult,_tmpErrorCode,_tmpErrorMessage,_tmpUserUID,_tmpShotCount,_tmpRecordingTime,_tmpTransferCount,_tmpLastUpdateGMT,_tmpFirstGMT,_tmpLastGMT,_tmpFirstLocalDateTime,_tmpLastLocalDateTime,_tmpActivityLifetimeLastUpdateGMT,_tmpFilmSimulationListPath,_tmpMovieFilmSimulationListPath,_tmpCameraShotCountListPath,_tmpCameraShotRecordingTimeListPath,_tmpLensShotCountListPath,_tmpLensShotRecordingTimeListPath,_tmpSubjectAnalysisResultListPath,_tmpSubjectAnalysisLastUpdateGMT);
            _result.add(_item);
          }
          // The list is returned before the finally block runs; it holds fully built entities that
          // stay valid after the cursor closes.
          return _result;
        } finally {
          // The cursor is closed before the query object goes back to its pool, and both happen
          // even if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns every stored row as a list, in the order SQLite yields them, since the query has no
  // ORDER BY; an empty table gives an empty list.
  @Override
  public Object getAllActivityLifetimeInfo(
      final Continuation<? super List<ActivityLifetimeInfo>> $completion) {
    final String _sql = "SELECT * FROM ActivityLifetimeInfo";
    // Pooled query with no arguments; as in the keyed lookup, it is released in the finally block
    // after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Follows the same read path as getActivityLifetimeInfo: the false flag marks this as a read
    // on Room's query dispatcher.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActivityLifetimeInfo>>() {
      @Override
      @NonNull
      public List<ActivityLifetimeInfo> call() throws Exception {
        // The cursor is left uncopied, so it stays open against the database until the finally
        // block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are resolved by name exactly as in the keyed lookup; a change to the entity's
          // columns must be made in both readers.
          final int _cursorIndexOfLifetimeActivityUID = CursorUtil.getColumnIndexOrThrow(_cursor, "lifetimeActivityUID");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
          final int _cursorIndexOfUserUID = CursorUtil.getColumnIndexOrThrow(_cursor, "userUID");
          final int _cursorIndexOfShotCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shotCount");
          final int _cursorIndexOfRecordingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingTime");
          final int _cursorIndexOfTransferCount = CursorUtil.getColumnIndexOrThrow(_cursor, "transferCount");
          final int _cursorIndexOfLastUpdateGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateGMT");
          final int _cursorIndexOfFirstGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "firstGMT");
          final int _cursorIndexOfLastGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastGMT");
          final int _cursorIndexOfFirstLocalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLocalDateTime");
          final int _cursorIndexOfLastLocalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalDateTime");
          final int _cursorIndexOfActivityLifetimeLastUpdateGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "activityLifetimeLastUpdateGMT");
          final int _cursorIndexOfFilmSimulationListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filmSimulationListPath");
          final int _cursorIndexOfMovieFilmSimulationListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "movieFilmSimulationListPath");
          final int _cursorIndexOfCameraShotCountListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraShotCountListPath");
          final int _cursorIndexOfCameraShotRecordingTimeListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraShotRecordingTimeListPath");
          final int _cursorIndexOfLensShotCountListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "lensShotCountListPath");
          final int _cursorIndexOfLensShotRecordingTimeListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "lensShotRecordingTimeListPath");
          final int _cursorIndexOfSubjectAnalysisResultListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectAnalysisResultListPath");
          final int _cursorIndexOfSubjectAnalysisLastUpdateGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectAnalysisLastUpdateGMT");
          // The list is presized from the row count, and the whole table is loaded into memory at
          // once.
          final List<ActivityLifetimeInfo> _result = new ArrayList<ActivityLifetimeInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActivityLifetimeInfo _item;
            final String _tmpLifetimeActivityUID;
            if (_cursor.isNull(_cursorIndexOfLifetimeActivityUID)) {
              _tmpLifetimeActivityUID = null;
            } else {
              _tmpLifetimeActivityUID = _cursor.getString(_cursorIndexOfLifetimeActivityUID);
            }
            final String _tmpResult;
            if (_cursor.isNull(_cursorIndexOfResult)) {
              _tmpResult = null;
            } else {
              _tmpResult = _cursor.getString(_cursorIndexOfResult);
            }
            final String _tmpErrorCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final String _tmpUserUID;
            if (_cursor.isNull(_cursorIndexOfUserUID)) {
              _tmpUserUID = null;
            } else {
              _tmpUserUID = _cursor.getString(_cursorIndexOfUserUID);
            }
            // Applies the same NULL guard as the keyed lookup: a stored NULL becomes a null Long,
            // not 0L.
            final Long _tmpShotCount;
            if (_cursor.isNull(_cursorIndexOfShotCount)) {
              _tmpShotCount = null;
            } else {
              _tmpShotCount = _cursor.getLong(_cursorIndexOfShotCount);
            }
            final Long _tmpRecordingTime;
            if (_cursor.isNull(_cursorIndexOfRecordingTime)) {
              _tmpRecordingTime = null;
            } else {
              _tmpRecordingTime = _cursor.getLong(_cursorIndexOfRecordingTime);
            }
            final Long _tmpTransferCount;
            if (_cursor.isNull(_cursorIndexOfTransferCount)) {
              _tmpTransferCount = null;
            } else {
              _tmpTransferCount = _cursor.getLong(_cursorIndexOfTransferCount);
            }
            final String _tmpLastUpdateGMT;
            if (_cursor.isNull(_cursorIndexOfLastUpdateGMT)) {
              _tmpLastUpdateGMT = null;
            } else {
              _tmpLastUpdateGMT = _cursor.getString(_cursorIndexOfLastUpdateGMT);
            }
            final String _tmpFirstGMT;
            if (_cursor.isNull(_cursorIndexOfFirstGMT)) {
              _tmpFirstGMT = null;
            } else {
              _tmpFirstGMT = _cursor.getString(_cursorIndexOfFirstGMT);
            }
            final String _tmpLastGMT;
            if (_cursor.isNull(_cursorIndexOfLastGMT)) {
              _tmpLastGMT = null;
            } else {
              _tmpLastGMT = _cursor.getString(_cursorIndexOfLastGMT);
            }
            final String _tmpFirstLocalDateTime;
            if (_cursor.isNull(_cursorIndexOfFirstLocalDateTime)) {
              _tmpFirstLocalDateTime = null;
            } else {
              _tmpFirstLocalDateTime = _cursor.getString(_cursorIndexOfFirstLocalDateTime);
            }
            final String _tmpLastLocalDateTime;
            if (_cursor.isNull(_cursorIndexOfLastLocalDateTime)) {
              _tmpLastLocalDateTime = null;
            } else {
              _tmpLastLocalDateTime = _cursor.getString(_cursorIndexOfLastLocalDateTime);
            }
            final String _tmpActivityLifetimeLastUpdateGMT;
            if (_cursor.isNull(_cursorIndexOfActivityLifetimeLastUpdateGMT)) {
              _tmpActivityLifetimeLastUpdateGMT = null;
            } else {
              _tmpActivityLifetimeLastUpdateGMT = _cursor.getString(_cursorIndexOfActivityLifetimeLastUpdateGMT);
            }
            final String _tmpFilmSimulationListPath;
            if (_cursor.isNull(_cursorIndexOfFilmSimulationListPath)) {
              _tmpFilmSimulationListPath = null;
            } else {
              _tmpFilmSimulationListPath = _cursor.getString(_cursorIndexOfFilmSimulationListPath);
            }
            final String _tmpMovieFilmSimulationListPath;
            if (_cursor.isNull(_cursorIndexOfMovieFilmSimulationListPath)) {
              _tmpMovieFilmSimulationListPath = null;
            } else {
              _tmpMovieFilmSimulationListPath = _cursor.getString(_cursorIndexOfMovieFilmSimulationListPath);
            }
            final String _tmpCameraShotCountListPath;
            if (_cursor.isNull(_cursorIndexOfCameraShotCountListPath)) {
              _tmpCameraShotCountListPath = null;
            } else {
              _tmpCameraShotCountListPath = _cursor.getString(_cursorIndexOfCameraShotCountListPath);
            }
            final String _tmpCameraShotRecordingTimeListPath;
            if (_cursor.isNull(_cursorIndexOfCameraShotRecordingTimeListPath)) {
              _tmpCameraShotRecordingTimeListPath = null;
            } else {
              _tmpCameraShotRecordingTimeListPath = _cursor.getString(_cursorIndexOfCameraShotRecordingTimeListPath);
            }
            final String _tmpLensShotCountListPath;
            if (_cursor.isNull(_cursorIndexOfLensShotCountListPath)) {
              _tmpLensShotCountListPath = null;
            } else {
              _tmpLensShotCountListPath = _cursor.getString(_cursorIndexOfLensShotCountListPath);
            }
            final String _tmpLensShotRecordingTimeListPath;
            if (_cursor.isNull(_cursorIndexOfLensShotRecordingTimeListPath)) {
              _tmpLensShotRecordingTimeListPath = null;
            } else {
              _tmpLensShotRecordingTimeListPath = _cursor.getString(_cursorIndexOfLensShotRecordingTimeListPath);
            }
            final String _tmpSubjectAnalysisResultListPath;
            if (_cursor.isNull(_cursorIndexOfSubjectAnalysisResultListPath)) {
              _tmpSubjectAnalysisResultListPath = null;
            } else {
              _tmpSubjectAnalysisResultListPath = _cursor.getString(_cursorIndexOfSubjectAnalysisResultListPath);
            }
            final String _tmpSubjectAnalysisLastUpdateGMT;
            if (_cursor.isNull(_cursorIndexOfSubjectAnalysisLastUpdateGMT)) {
              _tmpSubjectAnalysisLastUpdateGMT = null;
            } else {
              _tmpSubjectAnalysisLastUpdateGMT = _cursor.getString(_cursorIndexOfSubjectAnalysisLastUpdateGMT);
            }
            // Uses the same positional construction as in getActivityLifetimeInfo; both calls must
            // stay in step with the entity's constructor.
            _item = new ActivityLifetimeInfo(_tmpLifetimeActivityUID,_tmpResult,_tmpErrorCode,_tmpErrorMessage,_tmpUserUID,_tmpShotCount,_tmpRecordingTime,_tmpTransferCount,_tmpLastUpdateGMT,_tmpFirstGMT,_tmpLastGMT,_tmpFirstLocalDateTime,_tmpLastLocalDateTime,_tmpActivityLifetimeLastUpdateGMT,_tmpFilmSimulationListPath,_tmpMovieFilmSimulationListPath,_tmpCameraShotCountListPath,_tmpCameraShotRecordingTimeListPath,_tmpLensShotCountListPath,_tmpLensShotRecordingTimeListPath,_tmpSubjectAnalysisResultListPath,_tmpSubjectAnalysisLastUpdateGMT);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing and releasing in this order mirrors the keyed lookup and happens on success
          // and on exceptions alike.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reports that this DAO uses no type converters: every column is bound and read directly as a
  // string or a long.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
