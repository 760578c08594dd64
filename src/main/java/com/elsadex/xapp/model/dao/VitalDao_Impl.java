/*
 * Saves, updates, clears and reads VitalFileInfo rows in a Room-managed SQLite table. The
 * constructor builds three reusable statements over one RoomDatabase: an insert, an update matched
 * on serialNumber, and a delete of every row. The Continuation-taking methods hand their work to
 * CoroutinesRoom.execute, and the writes run inside an explicit transaction. The reads bind a
 * serial number into a pooled RoomSQLiteQuery, turn the first cursor row into a VitalFileInfo or
 * Boolean, then close the cursor and release the query. One query returns LiveData that runs again
 * whenever VitalFileInfo or EquipmentInfo changes. In every statement, the column order must match
 * the bind indexes and the entity constructor's argument order.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elsadex.xapp.model.entity.VitalFileInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VitalDao_Impl implements VitalDao {
  // Database that owns every statement below and provides the begin/end transaction calls used by
  // the write methods.
  private final RoomDatabase __db;

  // Insert statement for one entity, compiled from createQuery and reused across calls.
  private final EntityInsertionAdapter<VitalFileInfo> __insertionAdapterOfVitalFileInfo;

  // Update statement keyed on serialNumber. handle() binds the entity and runs it.
  private final EntityDeletionOrUpdateAdapter<VitalFileInfo> __updateAdapterOfVitalFileInfo;

  // Delete-all statement. clearVital acquires it and releases it on each call, so the compiled
  // statement is handed back to the holder even when the delete throws.
  private final SharedSQLiteStatement __preparedStmtOfClearVital;

  // Only wires the statement holders to the database. Each SQL string is compiled on first use,
  // not here.
  public VitalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVitalFileInfo = new EntityInsertionAdapter<VitalFileInfo>(__db) {
      @Override
      protected String createQuery() {
        // Placeholders 1 to 22 follow this column list in order. OR ABORT makes a constraint
        // conflict, such as a duplicate key, throw out of the insert. insertVitalFileInfo then
        // skips setTransactionSuccessful, and the transaction rolls back.
        return "INSERT OR ABORT INTO `VitalFileInfo` (`serialNumber`,`filePath`,`syncDateTime`,`closeShutterCount`,`closeDustCheckYear`,`closeTotalShutterCount`,`isBatteryAgeNotice`,`isNotice`,`totalShotCount`,`frontCurtainShutterCount`,`rearCurtainShutterCount`,`shutterExchangeCount`,`electronicShutterCount`,`shutterUpperLimitCount`,`cmosCleaningDatetime`,`sensorDustCheckDatetime`,`batteryAgeBody`,`batteryAgeBodyRight`,`batteryAgeBodyLeft`,`batteryAgeGrip`,`batteryAgeGripRight`,`batteryAgeGripLeft`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, VitalFileInfo value) {
        // Bind indexes are 1-based and must line up with the column list in createQuery. A null
        // String becomes SQL NULL instead of the text "null".
        if (value.getSerialNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSerialNumber());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        // These four getters return primitives, so they are bound directly with no null check.
        stmt.bindLong(3, value.getSyncDateTime());
        stmt.bindLong(4, value.getCloseShutterCount());
        stmt.bindLong(5, value.getCloseDustCheckYear());
        stmt.bindLong(6, value.getCloseTotalShutterCount());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. getVitalFileInfo
        // reverses this with != 0.
        _tmp = value.isBatteryAgeNotice() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNotice() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        // Boxed Long fields keep null as SQL NULL rather than 0, so a later read can tell
        // "unknown" apart from a count of zero.
        if (value.getTotalShotCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTotalShotCount());
        }
        if (value.getFrontCurtainShutterCount() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFrontCurtainShutterCount());
        }
        if (value.getRearCurtainShutterCount() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getRearCurtainShutterCount());
        }
        if (value.getShutterExchangeCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getShutterExchangeCount());
        }
        if (value.getElectronicShutterCount() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getElectronicShutterCount());
        }
        if (value.getShutterUpperLimitCount() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getShutterUpperLimitCount());
        }
        // The two datetime fields are stored as plain text exactly as given, with no parsing or
        // reformatting.
        if (value.getCmosCleaningDatetime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCmosCleaningDatetime());
        }
        if (value.getSensorDustCheckDatetime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSensorDustCheckDatetime());
        }
        // The battery-age fields are boxed Integers widened to long for bindLong. Null maps to SQL
        // NULL, as for the counts.
        if (value.getBatteryAgeBody() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getBatteryAgeBody());
        }
        if (value.getBatteryAgeBodyRight() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getBatteryAgeBodyRight());
        }
        if (value.getBatteryAgeBodyLeft() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getBatteryAgeBodyLeft());
        }
        if (value.getBatteryAgeGrip() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getBatteryAgeGrip());
        }
        if (value.getBatteryAgeGripRight() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getBatteryAgeGripRight());
        }
        if (value.getBatteryAgeGripLeft() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getBatteryAgeGripLeft());
        }
      }
    };
    this.__updateAdapterOfVitalFileInfo = new EntityDeletionOrUpdateAdapter<VitalFileInfo>(__db) {
      @Override
      protected String createQuery() {
        // Overwrites all 22 columns of the row whose serialNumber equals placeholder 23. If no row
        // matches, nothing changes and no error is raised.
        return "UPDATE OR ABORT `VitalFileInfo` SET `serialNumber` = ?,`filePath` = ?,`syncDateTime` = ?,`closeShutterCount` = ?,`closeDustCheckYear` = ?,`closeTotalShutterCount` = ?,`isBatteryAgeNotice` = ?,`isNotice` = ?,`totalShotCount` = ?,`frontCurtainShutterCount` = ?,`rearCurtainShutterCount` = ?,`shutterExchangeCount` = ?,`electronicShutterCount` = ?,`shutterUpperLimitCount` = ?,`cmosCleaningDatetime` = ?,`sensorDustCheckDatetime` = ?,`batteryAgeBody` = ?,`batteryAgeBodyRight` = ?,`batteryAgeBodyLeft` = ?,`batteryAgeGrip` = ?,`batteryAgeGripRight` = ?,`batteryAgeGripLeft` = ? WHERE `serialNumber` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, VitalFileInfo value) {
        // Indexes 1 to 22 repeat the insert binding exactly, so the same entity produces the same
        // column values on either path.
        if (value.getSerialNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSerialNumber());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        stmt.bindLong(3, value.getSyncDateTime());
        stmt.bindLong(4, value.getCloseShutterCount());
        stmt.bindLong(5, value.getCloseDustCheckYear());
        stmt.bindLong(6, value.getCloseTotalShutterCount());
        final int _tmp;
        _tmp = value.isBatteryAgeNotice() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNotice() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getTotalShotCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTotalShotCount());
        }
        if (value.getFrontCurtainShutterCount() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFrontCurtainShutterCount());
        }
        if (value.getRearCurtainShutterCount() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getRearCurtainShutterCount());
        }
        if (value.getShutterExchangeCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getShutterExchangeCount());
        }
        if (value.getElectronicShutterCount() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getElectronicShutterCount());
        }
        if (value.getShutterUpperLimitCount() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getShutterUpperLimitCount());
        }
        if (value.getCmosCleaningDatetime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCmosCleaningDatetime());
        }
        if (value.getSensorDustCheckDatetime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSensorDustCheckDatetime());
        }
        if (value.getBatteryAgeBody() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getBatteryAgeBody());
        }
        if (value.getBatteryAgeBodyRight() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getBatteryAgeBodyRight());
        }
        if (value.getBatteryAgeBodyLeft() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getBatteryAgeBodyLeft());
        }
        if (value.getBatteryAgeGrip() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getBatteryAgeGrip());
        }
        if (value.getBatteryAgeGripRight() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getBatteryAgeGripRight());
        }
        if (value.getBatteryAgeGripLeft() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getBatteryAgeGripLeft());
        }
        // Placeholder 23 is the WHERE key and gets the same value as index 1, so the key column
        // never changes. With a null serial number the WHERE becomes serialNumber = NULL, which
        // matches no row in SQL, so the update does nothing.
        if (value.getSerialNumber() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSerialNumber());
        }
      }
    };
    this.__preparedStmtOfClearVital = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed whatever its serial number.
        final String _query = "DELETE FROM VitalFileInfo";
        return _query;
      }
    };
  }

  // Passing true to CoroutinesRoom.execute runs the callable on Room's transaction executor, and
  // the caller suspends until it finishes. The Unit result only signals completion.
  @Override
  public Object insertVitalFileInfo(final VitalFileInfo vitalFileInfo,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // rolls back. The exception still reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfVitalFileInfo.insert(vitalFileInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateVitalFileInfo(final VitalFileInfo vitalFileInfo,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns how many rows were updated, but the count is dropped here. The caller
          // cannot tell whether a row matched.
          __updateAdapterOfVitalFileInfo.handle(vitalFileInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearVital(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired outside the transaction, and the outer finally releases it
        // after endTransaction. A failure at any step still returns it to the holder.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearVital.acquire();
        try {
          __db.beginTransaction();
          try {
            // The deleted-row count is discarded. On an empty table this deletes 0 rows and is not
            // an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearVital.release(_stmt);
        }
      }
    }, $completion);
  }

  // The serial number is bound on the calling thread before execute. The query then runs off that
  // thread with no transaction, and the cancellation signal lets a cancelled coroutine abort it.
  @Override
  public Object getVitalFileInfo(final String serialNumber,
      final Continuation<? super VitalFileInfo> $completion) {
    final String _sql = "SELECT * FROM VitalFileInfo WHERE serialNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and serialNumber = NULL never matches. A null serial number
    // therefore always yields a null result.
    if (serialNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serialNumber);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<VitalFileInfo>() {
      @Override
      public VitalFileInfo call() throws Exception {
        // The final null means no cancellation signal is passed to this query call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name, so the column order of SELECT * does not matter. A
          // column missing from the table throws IllegalArgumentException here, before any row is
          // read.
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfSyncDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDateTime");
          final int _cursorIndexOfCloseShutterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "closeShutterCount");
          final int _cursorIndexOfCloseDustCheckYear = CursorUtil.getColumnIndexOrThrow(_cursor, "closeDustCheckYear");
          final int _cursorIndexOfCloseTotalShutterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "closeTotalShutterCount");
          final int _cursorIndexOfIsBatteryAgeNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "isBatteryAgeNotice");
          final int _cursorIndexOfIsNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotice");
          final int _cursorIndexOfTotalShotCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalShotCount");
          final int _cursorIndexOfFrontCurtainShutterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frontCurtainShutterCount");
          final int _cursorIndexOfRearCurtainShutterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rearCurtainShutterCount");
          final int _cursorIndexOfShutterExchangeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shutterExchangeCount");
          final int _cursorIndexOfElectronicShutterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "electronicShutterCount");
          final int _cursorIndexOfShutterUpperLimitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shutterUpperLimitCount");
          final int _cursorIndexOfCmosCleaningDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "cmosCleaningDatetime");
          final int _cursorIndexOfSensorDustCheckDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorDustCheckDatetime");
          final int _cursorIndexOfBatteryAgeBody = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryAgeBody");
          final int _cursorIndexOfBatteryAgeBodyRight = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryAgeBodyRight");
          final int _cursorIndexOfBatteryAgeBodyLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryAgeBodyLeft");
          final int _cursorIndexOfBatteryAgeGrip = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryAgeGrip");
          final int _cursorIndexOfBatteryAgeGripRight = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryAgeGripRight");
          final int _cursorIndexOfBatteryAgeGripLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryAgeGripLeft");
          final VitalFileInfo _result;
          // Only the first row is mapped, and any further rows with the same serial number are
          // ignored. When nothing matches, moveToFirst is false and the method returns null.
          if (_cursor.moveToFirst()) {
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final long _tmpSyncDateTime;
            // Primitive columns are read with no isNull check, so a stored NULL would come back as
            // 0.
            _tmpSyncDateTime = _cursor.getLong(_cursorIndexOfSyncDateTime);
            final long _tmpCloseShutterCount;
            _tmpCloseShutterCount = _cursor.getLong(_cursorIndexOfCloseShutterCount);
            final int _tmpCloseDustCheckYear;
            // Read as int to match the int constructor parameter, although the value was written
            // with bindLong.
            _tmpCloseDustCheckYear = _cursor.getInt(_cursorIndexOfCloseDustCheckYear);
            final long _tmpCloseTotalShutterCount;
            _tmpCloseTotalShutterCount = _cursor.getLong(_cursorIndexOfCloseTotalShutterCount);
            final boolean _tmpIsBatteryAgeNotice;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBatteryAgeNotice);
            // Any nonzero value becomes true, so a stored 1 gives true and 0 gives false.
            _tmpIsBatteryAgeNotice = _tmp != 0;
            final boolean _tmpIsNotice;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNotice);
            _tmpIsNotice = _tmp_1 != 0;
            final Long _tmpTotalShotCount;
            // isNull is checked before getLong because getLong returns 0 for NULL. That would turn
            // an unknown count into zero.
            if (_cursor.isNull(_cursorIndexOfTotalShotCount)) {
              _tmpTotalShotCount = null;
            } else {
              _tmpTotalShotCount = _cursor.getLong(_cursorIndexOfTotalShotCount);
            }
            final Long _tmpFrontCurtainShutterCount;
            if (_cursor.isNull(_cursorIndexOfFrontCurtainShutterCount)) {
              _tmpFrontCurtainShutterCount = null;
            } else {
              _tmpFrontCurtainShutterCount = _cursor.getLong(_cursorIndexOfFrontCurtainShutterCount);
            }
            final Long _tmpRearCurtainShutterCount;
            if (_cursor.isNull(_cursorIndexOfRearCurtainShutterCount)) {
              _tmpRearCurtainShutterCount = null;
            } else {
              _tmpRearCurtainShutterCount = _cursor.getLong(_cursorIndexOfRearCurtainShutterCount);
            }
            final Long _tmpShutterExchangeCount;
            if (_cursor.isNull(_cursorIndexOfShutterExchangeCount)) {
              _tmpShutterExchangeCount = null;
            } else {
              _tmpShutterExchangeCount = _cursor.getLong(_cursorIndexOfShutterExchangeCount);
            }
            final Long _tmpElectronicShutterCount;
            if (_cursor.isNull(_cursorIndexOfElectronicShutterCount)) {
              _tmpElectronicShutterCount = null;
            } else {
              _tmpElectronicShutterCount = _cursor.getLong(_cursorIndexOfElectronicShutterCount);
            }
            final Long _tmpShutterUpperLimitCount;
            if (_cursor.isNull(_cursorIndexOfShutterUpperLimitCount)) {
              _tmpShutterUpperLimitCount = null;
            } else {
              _tmpShutterUpperLimitCount = _cursor.getLong(_cursorIndexOfShutterUpperLimitCount);
            }
            // Text columns come back unchanged, and null stays null.
            final String _tmpCmosCleaningDatetime;
            if (_cursor.isNull(_cursorIndexOfCmosCleaningDatetime)) {
              _tmpCmosCleaningDatetime = null;
            } else {
              _tmpCmosCleaningDatetime = _cursor.getString(_cursorIndexOfCmosCleaningDatetime);
            }
            final String _tmpSensorDustCheckDatetime;
            if (_cursor.isNull(_cursorIndexOfSensorDustCheckDatetime)) {
              _tmpSensorDustCheckDatetime = null;
            } else {
              _tmpSensorDustCheckDatetime = _cursor.getString(_cursorIndexOfSensorDustCheckDatetime);
            }
            final Integer _tmpBatteryAgeBody;
            if (_cursor.isNull(_cursorIndexOfBatteryAgeBody)) {
              _tmpBatteryAgeBody = null;
            } else {
              _tmpBatteryAgeBody = _cursor.getInt(_cursorIndexOfBatteryAgeBody);
            }
            final Integer _tmpBatteryAgeBodyRight;
            if (_cursor.isNull(_cursorIndexOfBatteryAgeBodyRight)) {
              _tmpBatteryAgeBodyRight = null;
            } else {
              _tmpBatteryAgeBodyRight = _cursor.getInt(_cursorIndexOfBatteryAgeBodyRight);
            }
            final Integer _tmpBatteryAgeBodyLeft;
            if (_cursor.isNull(_cursorIndexOfBatteryAgeBodyLeft)) {
              _tmpBatteryAgeBodyLeft = null;
            } else {
              _tmpBatteryAgeBodyLeft = _cursor.getInt(_cursorIndexOfBatteryAgeBodyLeft);
            }
            final Integer _tmpBatteryAgeGrip;
            if (_cursor.isNull(_cursorIndexOfBatteryAgeGrip)) {
              _tmpBatteryAgeGrip = null;
            } else {
              _tmpBatteryAgeGrip = _cursor.getInt(_cursorIndexOfBatteryAgeGrip);
            }
            final Integer _tmpBatteryAgeGripRight;
            if (_cursor.isNull(_cursorIndexOfBatteryAgeGripRight)) {
              _tmpBatteryAgeGripRight = null;
            } else {
              _tmpBatteryAgeGripRight = _cursor.getInt(_cursorIndexOfBatteryAgeGripRight);
            }
            final Integer _tmpBatteryAgeGripLeft;
            if (_cursor.isNull(_cursorIndexOfBatteryAgeGripLeft)) {
              _tmpBatteryAgeGripLeft = null;
            } else {
              _tmpBatteryAgeGripLeft = _cursor.getInt(_cursorIndexOfBatteryAgeGripLeft);
            }
            // Arguments are in the same order as the insert's column list, which the entity
            // constructor must also follow.
            _result = new VitalFileInfo(_tmpSerialNumber,_tmpFilePath,_tmpSyncDateTime,_tmpCloseShutterCount,_tmpCloseDustCheckYear,_tmpCloseTotalShutterCount,_tmpIsBatteryAgeNotice,_tmpIsNotice,_tmpTotalShotCount,_tmpFrontCurtainShutterCount,_tmpRearCurtainShutterCount,_tmpShutterExchangeCount,_tmpElectronicShutterCount,_tmpShutterUpperLimitCount,_tmpCmosCleaningDatetime,_tmpSensorDustCheckDatetime,_tmpBatteryAgeBody,_tmpBatteryAgeBodyRight,_tmpBatteryAgeBodyLeft,_tmpBatteryAgeGrip,_tmpBatteryAgeGripRight,_tmpBatteryAgeGripLeft);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released on every path, including
          // exceptions. The statement is single-use, so releasing it here is final.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The result has three states. true or false means a row exists and isNotice is 1 or 0, and null
  // means no row has that serial number. For example, a stored isNotice of 1 gives true, and an
  // unknown serial number gives null.
  @Override
  public Object getMaintenanceNotice(final String serialNumber,
      final Continuation<? super Boolean> $completion) {
    // Selects only the flag, so the whole entity is never built just to read one column.
    final String _sql = "SELECT isNotice FROM VitalFileInfo WHERE serialNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serialNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serialNumber);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // Index 0 is the single selected column, isNotice.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // A NULL column stays null, and otherwise 0 gives false and any other value gives
            // true.
            _result = _tmp == null ? null : _tmp != 0;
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

  // Emits true when at least one VitalFileInfo row with isNotice = 1 has a serialNumber equal to
  // some EquipmentInfo.usbSerialNumber, and false otherwise. The invalidation tracker runs the
  // callable again each time either named table changes while the LiveData is active.
  @Override
  public LiveData<Boolean> existsEquipmentInfoRequiringNotification() {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM VitalFileInfo INNER JOIN EquipmentInfo ON VitalFileInfo.serialNumber = EquipmentInfo.usbSerialNumber  WHERE isNotice = 1)";
    // Takes zero arguments. This query object is reused for every rerun, so it is not released
    // after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table names listed here decide which writes trigger a refresh, and they must cover both
    // tables in the join. The false argument means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"VitalFileInfo","EquipmentInfo"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // SELECT EXISTS always returns exactly one row holding 0 or 1. In practice this yields
          // true or false, and the null branches only guard the cursor shape.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. Releasing the statement here would break the next
          // rerun.
          _cursor.close();
        }
      }

      // The shared statement goes back to the pool only when this callable is garbage-collected,
      // because the LiveData may run it any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every stored field is a String, number or boolean that SQLite
  // holds directly, so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
