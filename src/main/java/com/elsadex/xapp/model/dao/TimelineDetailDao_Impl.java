/*
 * Stores ActivityDailyInfo records in a Room-managed SQLite table and reads them back, with each
 * operation exposed as a Kotlin suspending call that runs through CoroutinesRoom.execute. Writes
 * use one of four paths: an insertion adapter, an update adapter keyed on dailyTzActivityUID, or
 * one of two shared DELETE statements. Each write runs in its own transaction on the database
 * handed to the constructor. Reads bind their argument into a pooled RoomSQLiteQuery and walk the
 * resulting cursor, building one ActivityDailyInfo per row from its 27 columns, then free the
 * cursor and query in a finally block. Bind indexes 1 to 27 follow the column order written in the
 * INSERT and UPDATE strings, while the readers find columns by name.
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

import com.elsadex.xapp.model.timeline_detail.ActivityDailyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements TimelineDetailDao against one RoomDatabase. The adapters and statements are built
 * once in the constructor and reused by every later call, so the SQL text and bind order are fixed
 * for the life of the object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TimelineDetailDao_Impl implements TimelineDetailDao {
  // Database every adapter and statement is tied to; each write method opens and closes its
  // transaction on this same handle, and each read queries through it.
  private final RoomDatabase __db;

  // Writes one ActivityDailyInfo as a new row using the INSERT text and bind order defined in the
  // constructor.
  private final EntityInsertionAdapter<ActivityDailyInfo> __insertionAdapterOfActivityDailyInfo;

  // Rewrites an existing row from an ActivityDailyInfo, matching it on dailyTzActivityUID.
  private final EntityDeletionOrUpdateAdapter<ActivityDailyInfo> __updateAdapterOfActivityDailyInfo;

  // Shared DELETE for one key; each call acquires it, binds the key and releases it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteActivityDailyInfo;

  // Shared DELETE with no WHERE clause, so executing it empties the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllActivityDailyInfo;

  // Builds every write statement up front from the same database handle; createQuery in each
  // anonymous class supplies the SQL the library compiles for it.
  public TimelineDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityDailyInfo = new EntityInsertionAdapter<ActivityDailyInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT means a constraint conflict aborts the statement with an exception. The
        // exception then passes up through the caller's transaction, which never reaches
        // setTransactionSuccessful. The 27 placeholders are numbered 1 to 27 in the order the
        // columns are listed here.
        return "INSERT OR ABORT INTO `ActivityDailyInfo` (`dailyTzActivityUID`,`result`,`errorCode`,`errorMessage`,`userUID`,`localDate`,`timeZone`,`commentTitle`,`commentDetail`,`placeName`,`thumbnailURL`,`thumbnailPath`,`shotCount`,`recordingTime`,`transferCount`,`lastUpdateGMT`,`firstGMT`,`lastGMT`,`firstLocalDateTime`,`lastLocalDateTime`,`filmSimulationListPath`,`movieFilmSimulationListPath`,`cameraShotCountListPath`,`cameraShotRecordingTimeListPath`,`lensShotCountListPath`,`lensShotRecordingTimeListPath`,`gpsInfoList`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ActivityDailyInfo value) {
        // Index 1 carries the record key, which is also the value the UPDATE adapter and the
        // DELETE statement match on.
        if (value.getDailyTzActivityUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDailyTzActivityUID());
        }
        if (value.getResult() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getResult());
        }
        if (value.getErrorCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getErrorCode());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getErrorMessage());
        }
        if (value.getUserUID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserUID());
        }
        if (value.getLocalDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalDate());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeZone());
        }
        if (value.getCommentTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCommentTitle());
        }
        if (value.getCommentDetail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCommentDetail());
        }
        if (value.getPlaceName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPlaceName());
        }
        if (value.getThumbnailURL() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThumbnailURL());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThumbnailPath());
        }
        // The three counters are bound as integers with bindLong. The getters return a nullable
        // boxed number, so each is null-checked before unboxing; unboxing a null would throw
        // instead of storing NULL.
        if (value.getShotCount() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getShotCount());
        }
        if (value.getRecordingTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getRecordingTime());
        }
        if (value.getTransferCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getTransferCount());
        }
        // From index 16 onward every column is text again, so the remaining branches all use
        // bindString.
        if (value.getLastUpdateGMT() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLastUpdateGMT());
        }
        if (value.getFirstGMT() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getFirstGMT());
        }
        if (value.getLastGMT() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLastGMT());
        }
        if (value.getFirstLocalDateTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getFirstLocalDateTime());
        }
        if (value.getLastLocalDateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLastLocalDateTime());
        }
        if (value.getFilmSimulationListPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getFilmSimulationListPath());
        }
        if (value.getMovieFilmSimulationListPath() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMovieFilmSimulationListPath());
        }
        if (value.getCameraShotCountListPath() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCameraShotCountListPath());
        }
        if (value.getCameraShotRecordingTimeListPath() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCameraShotRecordingTimeListPath());
        }
        if (value.getLensShotCountListPath() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLensShotCountListPath());
        }
        if (value.getLensShotRecordingTimeListPath() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLensShotRecordingTimeListPath());
        }
        if (value.getGpsInfoList() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getGpsInfoList());
        }
      }
    };
    // Second adapter for updates; its statement has 28 placeholders, 27 for the SET list and one
    // for the WHERE key.
    this.__updateAdapterOfActivityDailyInfo = new EntityDeletionOrUpdateAdapter<ActivityDailyInfo>(__db) {
      @Override
      protected String createQuery() {
        // The SET list uses the same columns in the same order as the INSERT, so indexes 1 to 27
        // line up with the insertion bind. If no row has the given key, the statement changes
        // nothing and does not fail. OR ABORT turns a constraint conflict into an exception.
        return "UPDATE OR ABORT `ActivityDailyInfo` SET `dailyTzActivityUID` = ?,`result` = ?,`errorCode` = ?,`errorMessage` = ?,`userUID` = ?,`localDate` = ?,`timeZone` = ?,`commentTitle` = ?,`commentDetail` = ?,`placeName` = ?,`thumbnailURL` = ?,`thumbnailPath` = ?,`shotCount` = ?,`recordingTime` = ?,`transferCount` = ?,`lastUpdateGMT` = ?,`firstGMT` = ?,`lastGMT` = ?,`firstLocalDateTime` = ?,`lastLocalDateTime` = ?,`filmSimulationListPath` = ?,`movieFilmSimulationListPath` = ?,`cameraShotCountListPath` = ?,`cameraShotRecordingTimeListPath` = ?,`lensShotCountListPath` = ?,`lensShotRecordingTimeListPath` = ?,`gpsInfoList` = ? WHERE `dailyTzActivityUID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ActivityDailyInfo value) {
        if (value.getDailyTzActivityUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDailyTzActivityUID());
        }
        if (value.getResult() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getResult());
        }
        if (value.getErrorCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getErrorCode());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getErrorMessage());
        }
        if (value.getUserUID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserUID());
        }
        if (value.getLocalDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalDate());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeZone());
        }
        if (value.getCommentTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCommentTitle());
        }
        if (value.getCommentDetail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCommentDetail());
        }
        if (value.getPlaceName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPlaceName());
        }
        if (value.getThumbnailURL() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThumbnailURL());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThumbnailPath());
        }
        if (value.getShotCount() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getShotCount());
        }
        if (value.getRecordingTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getRecordingTime());
        }
        if (value.getTransferCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getTransferCount());
        }
        if (value.getLastUpdateGMT() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLastUpdateGMT());
        }
        if (value.getFirstGMT() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getFirstGMT());
        }
        if (value.getLastGMT() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLastGMT());
        }
        if (value.getFirstLocalDateTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getFirstLocalDateTime());
        }
        if (value.getLastLocalDateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLastLocalDateTime());
        }
        if (value.getFilmSimulationListPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getFilmSimulationListPath());
        }
        if (value.getMovieFilmSimulationListPath() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMovieFilmSimulationListPath());
        }
        if (value.getCameraShotCountListPath() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCameraShotCountListPath());
        }
        if (value.getCameraShotRecordingTimeListPath() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCameraShotRecordingTimeListPath());
        }
        if (value.getLensShotCountListPath() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLensShotCountListPath());
        }
        if (value.getLensShotRecordingTimeListPath() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLensShotRecordingTimeListPath());
        }
        if (value.getGpsInfoList() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getGpsInfoList());
        }
        // Index 28 fills the WHERE clause with the same key written at index 1, so the matched row
        // keeps its key. A null key binds NULL, and because NULL = NULL is not true in SQL, no row
        // is updated.
        if (value.getDailyTzActivityUID() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getDailyTzActivityUID());
        }
      }
    };
    // Statement for deleting one record by key; its single placeholder is filled at call time.
    this.__preparedStmtOfDeleteActivityDailyInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ActivityDailyInfo WHERE dailyTzActivityUID = ?";
        return _query;
      }
    };
    // Statement for clearing the table; it has no placeholders, so it can be executed as acquired.
    this.__preparedStmtOfDeleteAllActivityDailyInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ActivityDailyInfo";
        return _query;
      }
    };
  }

  @Override
  public Object insertActivityDailyInfo(final ActivityDailyInfo activityDailyInfo,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The insert happens inside an explicit transaction. setTransactionSuccessful is reached
        // only if insert returns normally, so a thrown constraint error leaves the transaction
        // unmarked, and endTransaction then rolls it back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfActivityDailyInfo.insert(activityDailyInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both the normal and the exception path; it commits only when the transaction
          // was marked successful, and every begin must be matched by an end.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateActivityDailyInfo(final ActivityDailyInfo activityDailyInfo,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the record and runs the UPDATE. The count of affected rows is not used,
          // so updating a key that does not exist completes without any signal to the caller.
          __updateAdapterOfActivityDailyInfo.handle(activityDailyInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteActivityDailyInfo(final String dailyTzActivityUID,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction opens and is handed back in the outer
        // finally, so later calls can reuse it after both success and failure of the delete.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActivityDailyInfo.acquire();
        // The DELETE has a single placeholder, so the key always goes at index 1.
        int _argIndex = 1;
        // A null argument binds NULL; the WHERE comparison is then never true, so nothing is
        // deleted.
        if (dailyTzActivityUID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, dailyTzActivityUID);
        }
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows removed; the value is dropped here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing lets the shared statement be handed out again; skipping it would keep the
          // statement marked as in use.
          __preparedStmtOfDeleteActivityDailyInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllActivityDailyInfo(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllActivityDailyInfo.acquire();
        try {
          __db.beginTransaction();
          try {
            // On an already empty table this removes zero rows and still commits normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllActivityDailyInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getActivityDailyInfo(final String dailyTzActivityUID,
      Continuation<? super List<ActivityDailyInfo>> $completion) {
    // SELECT * returns all 27 columns, which the mapping loop below expects to find by name.
    final String _sql = "SELECT * FROM ActivityDailyInfo WHERE dailyTzActivityUID = ?";
    // Takes a pooled query sized for one argument; it has to be released once the cursor is
    // finished, which happens in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with the delete, a null key binds NULL and the query then matches no rows, which gives an
    // empty list.
    if (dailyTzActivityUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dailyTzActivityUID);
    }
    // The signal is handed to CoroutinesRoom.execute, which can cancel it when the calling
    // coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActivityDailyInfo>>() {
      @Override
      public List<ActivityDailyInfo> call() throws Exception {
        // Runs the bound query on the database and returns a cursor that must be closed; the try
        // right after it guarantees that.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop, so the order SELECT *
          // returns does not matter. A missing column makes getColumnIndexOrThrow throw before any
          // row is read.
          final int _cursorIndexOfDailyTzActivityUID = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyTzActivityUID");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
          final int _cursorIndexOfUserUID = CursorUtil.getColumnIndexOrThrow(_cursor, "userUID");
          final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "localDate");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfCommentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "commentTitle");
          final int _cursorIndexOfCommentDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "commentDetail");
          final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
          final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
          final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
          final int _cursorIndexOfShotCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shotCount");
          final int _cursorIndexOfRecordingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingTime");
          final int _cursorIndexOfTransferCount = CursorUtil.getColumnIndexOrThrow(_cursor, "transferCount");
          final int _cursorIndexOfLastUpdateGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateGMT");
          final int _cursorIndexOfFirstGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "firstGMT");
          final int _cursorIndexOfLastGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastGMT");
          final int _cursorIndexOfFirstLocalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLocalDateTime");
          final int _cursorIndexOfLastLocalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalDateTime");
          final int _cursorIndexOfFilmSimulationListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filmSimulationListPath");
          final int _cursorIndexOfMovieFilmSimulationListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "movieFilmSimulationListPath");
          final int _cursorIndexOfCameraShotCountListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraShotCountListPath");
          final int _cursorIndexOfCameraShotRecordingTimeListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraShotRecordingTimeListPath");
          final int _cursorIndexOfLensShotCountListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "lensShotCountListPath");
          final int _cursorIndexOfLensShotRecordingTimeListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "lensShotRecordingTimeListPath");
          final int _cursorIndexOfGpsInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsInfoList");
          // Presized to the cursor's row count; with zero rows the loop body never runs and the
          // empty list is returned.
          final List<ActivityDailyInfo> _result = new ArrayList<ActivityDailyInfo>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one, and
          // a false return ends the loop.
          while(_cursor.moveToNext()) {
            final String _tmpDailyTzActivityUID;
            // Each column is tested with isNull before it is read, so a stored NULL comes back as
            // a Java null instead of a converted value.
            if (_cursor.isNull(_cursorIndexOfDailyTzActivityUID)) {
              _tmpDailyTzActivityUID = null;
            } else {
              _tmpDailyTzActivityUID = _cursor.getString(_cursorIndexOfDailyTzActivityUID);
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
            final String _tmpLocalDate;
            if (_cursor.isNull(_cursorIndexOfLocalDate)) {
              _tmpLocalDate = null;
            } else {
              _tmpLocalDate = _cursor.getString(_cursorIndexOfLocalDate);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpCommentTitle;
            if (_cursor.isNull(_cursorIndexOfCommentTitle)) {
              _tmpCommentTitle = null;
            } else {
              _tmpCommentTitle = _cursor.getString(_cursorIndexOfCommentTitle);
            }
            final String _tmpCommentDetail;
            if (_cursor.isNull(_cursorIndexOfCommentDetail)) {
              _tmpCommentDetail = null;
            } else {
              _tmpCommentDetail = _cursor.getString(_cursorIndexOfCommentDetail);
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(_cursorIndexOfPlaceName)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
            }
            final String _tmpThumbnailURL;
            if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
              _tmpThumbnailURL = null;
            } else {
              _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            }
            final String _tmpThumbnailPath;
            if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
              _tmpThumbnailPath = null;
            } else {
              _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
            }
            // The counters are held as boxed Long. getLong returns a primitive, which cannot
            // express NULL, so the isNull check is what keeps a missing count as null.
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
            final String _tmpGpsInfoList;
            if (_cursor.isNull(_cursorIndexOfGpsInfoList)) {
              _tmpGpsInfoList = null;
            } else {
              _tmpGpsInfoList = _cursor.getString(_cursorIndexOfGpsInfoList);
            }
            // Arguments are passed in the same order as the table columns; the ActivityDailyInfo
            // constructor must take its parameters in that order, since swapping two same-typed
            // ones would silently swap the fields.
            _result.add(new ActivityDailyInfo(_tmpDailyTzActivityUID,_tmpResult,_tmpErrorCode,_tmpErrorMessage,_tmpUserUID,_tmpLocalDate,_tmpTimeZone,_tmpCommentTitle,_tmpCommentDetail,_tmpPlaceName,_tmpThumbnailURL,_tmpThumbnailPath,_tmpShotCount,_tmpRecordingTime,_tmpTransferCount,_tmpLastUpdateGMT,_tmpFirstGMT,_tmpLastGMT,_tmpFirstLocalDateTime,_tmpLastLocalDateTime,_tmpFilmSimulationListPath,_tmpMovieFilmSimulationListPath,_tmpCameraShotCountListPath,_tmpCameraShotRecordingTimeListPath,_tmpLensShotCountListPath,_tmpLensShotRecordingTimeListPath,_tmpGpsInfoList));
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query returned whether the mapping succeeded or
          // threw; the query object is not used again afterwards.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllActivityDailyInfo(
      Continuation<? super List<ActivityDailyInfo>> $completion) {
    final String _sql = "SELECT * FROM ActivityDailyInfo";
    // Pooled query with zero arguments, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Created the same way as in the keyed read so that coroutine cancellation can reach the
    // query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActivityDailyInfo>>() {
      @Override
      public List<ActivityDailyInfo> call() throws Exception {
        // Each row of the table produces one cursor row; an empty table yields an empty list
        // rather than null.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Resolved once by name, exactly as in the keyed read; a renamed or dropped column makes
          // this throw before any row is built.
          final int _cursorIndexOfDailyTzActivityUID = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyTzActivityUID");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
          final int _cursorIndexOfUserUID = CursorUtil.getColumnIndexOrThrow(_cursor, "userUID");
          final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "localDate");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfCommentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "commentTitle");
          final int _cursorIndexOfCommentDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "commentDetail");
          final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
          final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
          final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
          final int _cursorIndexOfShotCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shotCount");
          final int _cursorIndexOfRecordingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingTime");
          final int _cursorIndexOfTransferCount = CursorUtil.getColumnIndexOrThrow(_cursor, "transferCount");
          final int _cursorIndexOfLastUpdateGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateGMT");
          final int _cursorIndexOfFirstGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "firstGMT");
          final int _cursorIndexOfLastGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastGMT");
          final int _cursorIndexOfFirstLocalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLocalDateTime");
          final int _cursorIndexOfLastLocalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalDateTime");
          final int _cursorIndexOfFilmSimulationListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filmSimulationListPath");
          final int _cursorIndexOfMovieFilmSimulationListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "movieFilmSimulationListPath");
          final int _cursorIndexOfCameraShotCountListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraShotCountListPath");
          final int _cursorIndexOfCameraShotRecordingTimeListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraShotRecordingTimeListPath");
          final int _cursorIndexOfLensShotCountListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "lensShotCountListPath");
          final int _cursorIndexOfLensShotRecordingTimeListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "lensShotRecordingTimeListPath");
          final int _cursorIndexOfGpsInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsInfoList");
          // Capacity equals the number of rows, so the list does not need to grow while rows are
          // added.
          final List<ActivityDailyInfo> _result = new ArrayList<ActivityDailyInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpDailyTzActivityUID;
            if (_cursor.isNull(_cursorIndexOfDailyTzActivityUID)) {
              _tmpDailyTzActivityUID = null;
            } else {
              _tmpDailyTzActivityUID = _cursor.getString(_cursorIndexOfDailyTzActivityUID);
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
            final String _tmpLocalDate;
            if (_cursor.isNull(_cursorIndexOfLocalDate)) {
              _tmpLocalDate = null;
            } else {
              _tmpLocalDate = _cursor.getString(_cursorIndexOfLocalDate);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpCommentTitle;
            if (_cursor.isNull(_cursorIndexOfCommentTitle)) {
              _tmpCommentTitle = null;
            } else {
              _tmpCommentTitle = _cursor.getString(_cursorIndexOfCommentTitle);
            }
            final String _tmpCommentDetail;
            if (_cursor.isNull(_cursorIndexOfCommentDetail)) {
              _tmpCommentDetail = null;
            } else {
              _tmpCommentDetail = _cursor.getString(_cursorIndexOfCommentDetail);
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(_cursorIndexOfPlaceName)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
            }
            final String _tmpThumbnailURL;
            if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
              _tmpThumbnailURL = null;
            } else {
              _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            }
            final String _tmpThumbnailPath;
            if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
              _tmpThumbnailPath = null;
            } else {
              _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
            }
            // Same boxed handling as the keyed read: NULL stays null and any stored integer
            // becomes a Long.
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
            final String _tmpGpsInfoList;
            if (_cursor.isNull(_cursorIndexOfGpsInfoList)) {
              _tmpGpsInfoList = null;
            } else {
              _tmpGpsInfoList = _cursor.getString(_cursorIndexOfGpsInfoList);
            }
            // Same constructor call and argument order as the keyed read; any new column has to be
            // added both here and there.
            _result.add(new ActivityDailyInfo(_tmpDailyTzActivityUID,_tmpResult,_tmpErrorCode,_tmpErrorMessage,_tmpUserUID,_tmpLocalDate,_tmpTimeZone,_tmpCommentTitle,_tmpCommentDetail,_tmpPlaceName,_tmpThumbnailURL,_tmpThumbnailPath,_tmpShotCount,_tmpRecordingTime,_tmpTransferCount,_tmpLastUpdateGMT,_tmpFirstGMT,_tmpLastGMT,_tmpFirstLocalDateTime,_tmpLastLocalDateTime,_tmpFilmSimulationListPath,_tmpMovieFilmSimulationListPath,_tmpCameraShotCountListPath,_tmpCameraShotRecordingTimeListPath,_tmpLensShotCountListPath,_tmpLensShotRecordingTimeListPath,_tmpGpsInfoList));
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor and the pooled query even if a column read throws
          // midway through the loop.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists the type converters the class needs; it is empty because every column is read and
  // written as a plain String or Long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
