/*
 * Stores and reads LastConnectCameraInfo rows in the last_connect_camera_info table through Room,
 * offering insert, delete, update, clear and read-all as suspend functions. Each operation is
 * wrapped in a Callable and passed to CoroutinesRoom.execute, which suspends the caller until the
 * work finishes and then resumes the continuation with the result. Every callable opens its own
 * transaction and marks it successful only after its statement completes, so an exception rolls
 * the change back. The write statements come from adapters and a shared statement built once in
 * the constructor on the same RoomDatabase, while getAll builds a fresh query on each call. Null
 * string fields are written as SQL NULL and read back as null.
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

import com.elsadex.xapp.model.entity.LastConnectCameraInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class LastConnectCameraInfoDao_Impl implements LastConnectCameraInfoDao {
  /**
   * Shared by every adapter and operation; all transactions are begun and ended on this one
   * instance.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter<LastConnectCameraInfo> __insertionAdapterOfLastConnectCameraInfo;

  private final EntityDeletionOrUpdateAdapter<LastConnectCameraInfo> __deletionAdapterOfLastConnectCameraInfo;

  private final EntityDeletionOrUpdateAdapter<LastConnectCameraInfo> __updateAdapterOfLastConnectCameraInfo;

  /**
   * Holds one compiled DELETE that clear calls reuse; each acquire must be paired with a release
   * so the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public LastConnectCameraInfoDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfLastConnectCameraInfo = new EntityInsertionAdapter<LastConnectCameraInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, inserting an id that already exists replaces the stored row instead of
        // failing the statement with a constraint error.
        return "INSERT OR REPLACE INTO `last_connect_camera_info` (`id`,`cameraProductName`,`cameraFirmwareVersion`,`lensProductName`,`lensFirmwareVersion`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastConnectCameraInfo value) {
        // Parameter indices follow the column list in the query: 1 is id and 2 to 5 are the four
        // strings. bindString does not accept null, so each nullable field is checked and bound
        // with bindNull instead.
        stmt.bindLong(1, value.getId());
        if (value.getCameraProductName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCameraProductName());
        }
        if (value.getCameraFirmwareVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCameraFirmwareVersion());
        }
        if (value.getLensProductName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLensProductName());
        }
        if (value.getLensFirmwareVersion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLensFirmwareVersion());
        }
      }
    };
    this.__deletionAdapterOfLastConnectCameraInfo = new EntityDeletionOrUpdateAdapter<LastConnectCameraInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the other fields of the passed object do not matter,
        // and an id with no row deletes nothing.
        return "DELETE FROM `last_connect_camera_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastConnectCameraInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLastConnectCameraInfo = new EntityDeletionOrUpdateAdapter<LastConnectCameraInfo>(__db) {
      @Override
      public String createQuery() {
        // Both the SET id and the WHERE id are bound from the same getId, so the key never
        // changes. For example, an object with id 3 overwrites the four string columns of row 3.
        // If no row has id 3, nothing is changed and nothing is inserted.
        return "UPDATE OR ABORT `last_connect_camera_info` SET `id` = ?,`cameraProductName` = ?,`cameraFirmwareVersion` = ?,`lensProductName` = ?,`lensFirmwareVersion` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastConnectCameraInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getCameraProductName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCameraProductName());
        }
        if (value.getCameraFirmwareVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCameraFirmwareVersion());
        }
        if (value.getLensProductName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLensProductName());
        }
        if (value.getLensFirmwareVersion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLensFirmwareVersion());
        }
        // Parameter 6 is the WHERE clause's id and selects which row gets rewritten.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this removes every row but leaves the table in place.
        final String _query = "DELETE FROM last_connect_camera_info";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final LastConnectCameraInfo lastConnectCameraInfo,
      Continuation<? super Unit> $completion) {
    // The true argument asks for the callable to run as a transaction, which matches the explicit
    // begin and end inside it.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfLastConnectCameraInfo.insert(lastConnectCameraInfo);
          // Success is marked only after the insert returns; if the insert throws, endTransaction
          // in the finally block rolls it back.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final LastConnectCameraInfo lastConnectCameraInfo,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns the number of rows affected, which this method discards.
          __deletionAdapterOfLastConnectCameraInfo.handle(lastConnectCameraInfo);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final LastConnectCameraInfo lastConnectCameraInfo,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The affected-row count is dropped here too, so a missing row surfaces neither as an
          // error nor as a result.
          __updateAdapterOfLastConnectCameraInfo.handle(lastConnectCameraInfo);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clear(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired outside the transaction and released in the outer finally, so
        // it returns to the shared slot even when the delete or the commit fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(Continuation<? super List<LastConnectCameraInfo>> $completion) {
    final String _sql = "SELECT * FROM last_connect_camera_info";
    // The query has no bind arguments, hence 0. It comes from a pool and is released in the inner
    // finally once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to execute so that cancelling the calling coroutine can interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<List<LastConnectCameraInfo>>() {
      @Override
      public List<LastConnectCameraInfo> call() throws Exception {
        // Reading inside a transaction means all rows come from one consistent state of the table.
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            // Each lookup throws if the column is absent from the cursor, so a schema that lacks
            // one of the five columns fails here rather than producing half-filled objects.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCameraProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraProductName");
            final int _cursorIndexOfCameraFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraFirmwareVersion");
            final int _cursorIndexOfLensProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "lensProductName");
            final int _cursorIndexOfLensFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lensFirmwareVersion");
            // Sized from the row count. An empty table yields an empty list, never null.
            final List<LastConnectCameraInfo> _result = new ArrayList<LastConnectCameraInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final LastConnectCameraInfo _item;
              final int _tmpId;
              // id is read as an int even though the write side binds it with bindLong.
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpCameraProductName;
              if (_cursor.isNull(_cursorIndexOfCameraProductName)) {
                _tmpCameraProductName = null;
              } else {
                _tmpCameraProductName = _cursor.getString(_cursorIndexOfCameraProductName);
              }
              final String _tmpCameraFirmwareVersion;
              if (_cursor.isNull(_cursorIndexOfCameraFirmwareVersion)) {
                _tmpCameraFirmwareVersion = null;
              } else {
                _tmpCameraFirmwareVersion = _cursor.getString(_cursorIndexOfCameraFirmwareVersion);
              }
              final String _tmpLensProductName;
              if (_cursor.isNull(_cursorIndexOfLensProductName)) {
                _tmpLensProductName = null;
              } else {
                _tmpLensProductName = _cursor.getString(_cursorIndexOfLensProductName);
              }
              final String _tmpLensFirmwareVersion;
              if (_cursor.isNull(_cursorIndexOfLensFirmwareVersion)) {
                _tmpLensFirmwareVersion = null;
              } else {
                _tmpLensFirmwareVersion = _cursor.getString(_cursorIndexOfLensFirmwareVersion);
              }
              // The arguments follow the constructor's order: id, camera name, camera firmware,
              // lens name, lens firmware.
              _item = new LastConnectCameraInfo(_tmpId,_tmpCameraProductName,_tmpCameraFirmwareVersion,_tmpLensProductName,_tmpLensFirmwareVersion);
              _result.add(_item);
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            // Runs even when mapping throws. After release the pooled query may be handed to
            // another caller, so _statement must not be used past this point.
            _cursor.close();
            _statement.release();
          }
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Every column maps to an int or a String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
