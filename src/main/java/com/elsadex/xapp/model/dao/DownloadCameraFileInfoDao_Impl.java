/*
 * Keeps a record of downloaded files in download_camera_file_info, where a row is addressed by its
 * downloadUrl and destinationPath pair and holds a downloadDate stored as text. Entity-based
 * insert, update and delete use three statement adapters built in the constructor. The
 * string-keyed delete and the full clear reuse two shared prepared statements. Each operation is
 * handed to CoroutinesRoom.execute, which runs it on Room's executor and resumes the caller's
 * continuation. downloadDate passes through the class's own Converters instance both ways:
 * toLocalDateTime yields a string on write, and fromLocalDateTime turns the stored string back on
 * read.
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
import com.elsadex.xapp.model.entity.DownloadCameraFileInfo;
import com.elsadex.xapp.model.room.Converters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadCameraFileInfoDao_Impl implements DownloadCameraFileInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DownloadCameraFileInfo> __insertionAdapterOfDownloadCameraFileInfo;

  private final EntityDeletionOrUpdateAdapter<DownloadCameraFileInfo> __updateAdapterOfDownloadCameraFileInfo;

  private final EntityDeletionOrUpdateAdapter<DownloadCameraFileInfo> __deletionAdapterOfDownloadCameraFileInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  // This single Converters instance is created in place and used by every adapter and by the read.
  // Nothing about it is configured from the database builder.
  private final Converters __converters = new Converters();

  public DownloadCameraFileInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadCameraFileInfo = new EntityInsertionAdapter<DownloadCameraFileInfo>(__db) {
      @Override
      protected String createQuery() {
        // With ABORT, a constraint conflict throws out of insert and its transaction rolls back;
        // the existing row is not overwritten.
        return "INSERT OR ABORT INTO `download_camera_file_info` (`downloadUrl`,`destinationPath`,`downloadDate`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DownloadCameraFileInfo value) {
        // Null strings are bound explicitly as SQL NULL because bindString rejects a null value;
        // the same pattern repeats for every nullable column below.
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDownloadUrl());
        }
        if (value.getDestinationPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDestinationPath());
        }
        // The date is first converted to a string. If the converter returns null, the column is
        // set to NULL instead of bound as text.
        final String _tmp3 = __converters.toLocalDateTime(value.getDownloadDate());
        if (_tmp3 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp3);
        }
      }
    };
    this.__updateAdapterOfDownloadCameraFileInfo = new EntityDeletionOrUpdateAdapter<DownloadCameraFileInfo>(__db) {
      @Override
      public String createQuery() {
        // The key columns appear both in SET and in WHERE with the same values, so only
        // downloadDate actually changes. For url "a" and path "b" the bindings are a, b, the date
        // string, a, b.
        return "UPDATE OR ABORT `download_camera_file_info` SET `downloadUrl` = ?,`destinationPath` = ?,`downloadDate` = ? WHERE `downloadUrl` = ? AND `destinationPath` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DownloadCameraFileInfo value) {
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDownloadUrl());
        }
        if (value.getDestinationPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDestinationPath());
        }
        final String _tmp3 = __converters.toLocalDateTime(value.getDownloadDate());
        if (_tmp3 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp3);
        }
        // Positions 4 and 5 repeat the url and path for the WHERE clause and must stay in the same
        // order as in the query.
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDownloadUrl());
        }
        if (value.getDestinationPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDestinationPath());
        }
      }
    };
    this.__deletionAdapterOfDownloadCameraFileInfo = new EntityDeletionOrUpdateAdapter<DownloadCameraFileInfo>(__db) {
      @Override
      public String createQuery() {
        // The match uses only the url and path; the entity's downloadDate is ignored.
        return "DELETE FROM `download_camera_file_info` WHERE `downloadUrl` = ? AND `destinationPath` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DownloadCameraFileInfo value) {
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDownloadUrl());
        }
        if (value.getDestinationPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDestinationPath());
        }
      }
    };
    // Runs the same delete as the entity adapter but is bound from two plain strings, for callers
    // that hold no entity.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM download_camera_file_info WHERE downloadUrl = ? AND destinationPath = ?";
        return _query;
      }
    };
    // The full-table delete takes no arguments, so the shared statement needs no binding before
    // each use.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM download_camera_file_info";
        return _query;
      }
    };
  }

  @Override
  public Object getAll(final Continuation<? super List<DownloadCameraFileInfo>> $completion) {
    // Reads the whole table with no filter, using a pooled query with zero arguments.
    final String _sql = "SELECT * FROM download_camera_file_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DownloadCameraFileInfo>>() {
      @Override
      public List<DownloadCameraFileInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfDestinationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationPath");
          final int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadDate");
          final List<DownloadCameraFileInfo> _result = new ArrayList<DownloadCameraFileInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Each nullable column is checked with isNull before getString, so a NULL comes back
            // as Java null. The date text, or null, goes through fromLocalDateTime before the
            // constructor receives it.
            _result.add(new DownloadCameraFileInfo(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl), _cursor.isNull(_cursorIndexOfDestinationPath) ? null : _cursor.getString(_cursorIndexOfDestinationPath), __converters.fromLocalDateTime(_cursor.isNull(_cursorIndexOfDownloadDate) ? null : _cursor.getString(_cursorIndexOfDownloadDate))));
          }
          return _result;
        } finally {
          _cursor.close();
          // The query is returned to the pool after the cursor is closed, even when mapping a row
          // threw.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final DownloadCameraFileInfo settingInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A failed insert throws out of the Callable before setTransactionSuccessful, so the
          // transaction rolls back.
          __insertionAdapterOfDownloadCameraFileInfo.insert(settingInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final DownloadCameraFileInfo settingInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle discards the count of changed rows, so an entity whose url and path match no
          // row is a silent no-op.
          __updateAdapterOfDownloadCameraFileInfo.handle(settingInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final DownloadCameraFileInfo settingInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with update, an entity with no matching row deletes nothing and raises no error.
          __deletionAdapterOfDownloadCameraFileInfo.handle(settingInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String downloadUrl, final String destinationPath, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Arguments are bound to the shared statement before the transaction begins. _argIndex
        // walks position 1 for downloadUrl and then position 2 for destinationPath, matching the
        // order in the query.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null argument binds SQL NULL. Because NULL = NULL is never true in SQL, a call with a
        // null url or path deletes no rows.
        if (downloadUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, downloadUrl);
        }
        _argIndex++;
        if (destinationPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, destinationPath);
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
          // The statement is released in the outer finally so the next caller can reuse it,
          // whether the delete committed or failed.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Removes every row in a single transaction; an empty table is simply left empty.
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

  // The list is empty because the Converters this class uses is constructed in place rather than
  // supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
