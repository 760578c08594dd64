/*
 * Stores and queries equipment records in a Room SQLite database for the abstract EquipmentDao.
 * Writes go through one of three entity adapters or one of two shared statements, and each write
 * runs inside a database transaction on a coroutine through CoroutinesRoom.execute. Reads bind a
 * pooled RoomSQLiteQuery, step through a Cursor and build EquipmentInfo, EquipmentDetailView or
 * EquipmentInfoCell objects column by column. Two reads return LiveData that re-run their query
 * whenever the invalidation tracker reports a change to their view, so they keep their statement
 * until the callable is finalized. Every cursor is closed in a finally block, and one-shot reads
 * release their query there as well.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elsadex.xapp.model.entity.EquipmentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Each abstract read or write of EquipmentDao is overridden here with SQL bound by hand. The
 * exception is updateEquipmentInfoList, which keeps the superclass body and only wraps it in a
 * transaction. The annotation silences unchecked and deprecation warnings from the Room calls
 * below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EquipmentDao_Impl extends EquipmentDao {
  // Database that every adapter, statement, query and transaction in this class works against. It
  // is passed in once and never replaced.
  private final RoomDatabase __db;

  // Holds the INSERT text and its column binding. A call to insert() acquires, binds, executes and
  // releases the statement in one step, so callers only have to supply the transaction around it.
  private final EntityInsertionAdapter<EquipmentInfo> __insertionAdapterOfEquipmentInfo;

  // Deletes by primary key only. Its bind step uses just equipmentId, so the other fields of the
  // passed object have no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<EquipmentInfo> __deletionAdapterOfEquipmentInfo;

  // Rewrites every column of the row whose equipmentId matches the passed object. If no row
  // matches, nothing changes and no error is raised, because the affected-row count from handle()
  // is discarded.
  private final EntityDeletionOrUpdateAdapter<EquipmentInfo> __updateAdapterOfEquipmentInfo;

  // Shared statement that wipes the whole table. acquire() returns a reusable compiled statement,
  // and it must be handed back with release() after use.
  private final SharedSQLiteStatement __preparedStmtOfClearEquipmentAll;

  // Shared statement that moves one row to a new display order. Its two placeholders are bound
  // again on each call before it runs.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDisplayOrder;

  // Only stores the database and builds the statement holders. No SQL runs here, because each
  // holder creates its statement the first time one is acquired.
  public EquipmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEquipmentInfo = new EntityInsertionAdapter<EquipmentInfo>(__db) {
      @Override
      protected String createQuery() {
        // The sixteen placeholders follow the same order in which bind() fills them. nullif(?, 0)
        // turns an id of 0 into NULL and writes any other id as given, so an object with id 0 is
        // not stored under key 0. OR ABORT makes a constraint clash, such as a duplicate id, fail
        // the statement with an exception, and the caller's transaction then rolls it back.
        return "INSERT OR ABORT INTO `EquipmentInfo` (`equipmentId`,`equipmentCategory`,`isFujiFilmEquipment`,`imagePath`,`imageColorIndex`,`isAutoEquipment`,`isSupportVital`,`equipmentName`,`modelName`,`seriesName`,`inscriptionSerialNumber`,`usbSerialNumber`,`fwVersion`,`equipmentMemo`,`pairingDateTime`,`order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EquipmentInfo value) {
        // Index 1 feeds the nullif in the SQL above. For example, an id of 0 is inserted as NULL,
        // while an id of 42 is inserted as 42.
        stmt.bindLong(1, value.getEquipmentId());
        // A nullable text column binds SQL NULL explicitly, because bindString does not accept a
        // null value.
        if (value.getEquipmentCategory() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEquipmentCategory());
        }
        final int _tmp;
        // Booleans are stored as integers, with true as 1 and false as 0. Readers map any non-zero
        // value back to true.
        _tmp = value.isFujiFilmEquipment() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImagePath());
        }
        // imageColorIndex is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(5, value.getImageColorIndex());
        final int _tmp_1;
        _tmp_1 = value.isAutoEquipment() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSupportVital() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        if (value.getEquipmentName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEquipmentName());
        }
        if (value.getModelName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getModelName());
        }
        if (value.getSeriesName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSeriesName());
        }
        if (value.getInscriptionSerialNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getInscriptionSerialNumber());
        }
        if (value.getUsbSerialNumber() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUsbSerialNumber());
        }
        if (value.getFwVersion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFwVersion());
        }
        if (value.getEquipmentMemo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEquipmentMemo());
        }
        // Written as a double. Readers take this column back as a double.
        stmt.bindDouble(15, value.getPairingDateTime());
        // These position numbers must match the column list in createQuery. If two indexes were
        // swapped, the values would be stored in the wrong columns without any error.
        stmt.bindLong(16, value.getOrder());
      }
    };
    this.__deletionAdapterOfEquipmentInfo = new EntityDeletionOrUpdateAdapter<EquipmentInfo>(__db) {
      @Override
      protected String createQuery() {
        // Because only the key is matched, a stale copy of an entity still deletes the current row
        // that has the same id.
        return "DELETE FROM `EquipmentInfo` WHERE `equipmentId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EquipmentInfo value) {
        stmt.bindLong(1, value.getEquipmentId());
      }
    };
    this.__updateAdapterOfEquipmentInfo = new EntityDeletionOrUpdateAdapter<EquipmentInfo>(__db) {
      @Override
      protected String createQuery() {
        // SET covers all sixteen columns, including equipmentId itself, and the seventeenth
        // placeholder is the WHERE key. As with the insert, OR ABORT turns a constraint clash into
        // an exception.
        return "UPDATE OR ABORT `EquipmentInfo` SET `equipmentId` = ?,`equipmentCategory` = ?,`isFujiFilmEquipment` = ?,`imagePath` = ?,`imageColorIndex` = ?,`isAutoEquipment` = ?,`isSupportVital` = ?,`equipmentName` = ?,`modelName` = ?,`seriesName` = ?,`inscriptionSerialNumber` = ?,`usbSerialNumber` = ?,`fwVersion` = ?,`equipmentMemo` = ?,`pairingDateTime` = ?,`order` = ? WHERE `equipmentId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EquipmentInfo value) {
        // Indexes 1 to 16 are bound the same way as in the insert adapter, except that index 1 has
        // no nullif. An id of 0 is therefore bound as 0, and it targets a row keyed 0 if one
        // exists.
        stmt.bindLong(1, value.getEquipmentId());
        if (value.getEquipmentCategory() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEquipmentCategory());
        }
        final int _tmp;
        _tmp = value.isFujiFilmEquipment() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImagePath());
        }
        stmt.bindLong(5, value.getImageColorIndex());
        final int _tmp_1;
        _tmp_1 = value.isAutoEquipment() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSupportVital() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        if (value.getEquipmentName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEquipmentName());
        }
        if (value.getModelName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getModelName());
        }
        if (value.getSeriesName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSeriesName());
        }
        if (value.getInscriptionSerialNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getInscriptionSerialNumber());
        }
        if (value.getUsbSerialNumber() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUsbSerialNumber());
        }
        if (value.getFwVersion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFwVersion());
        }
        if (value.getEquipmentMemo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEquipmentMemo());
        }
        stmt.bindDouble(15, value.getPairingDateTime());
        stmt.bindLong(16, value.getOrder());
        // Index 17 is the WHERE key and takes the same id as index 1, so this adapter never moves
        // a row to a different key.
        stmt.bindLong(17, value.getEquipmentId());
      }
    };
    this.__preparedStmtOfClearEquipmentAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of EquipmentInfo is removed. An already empty
        // table is not an error.
        final String _query = "DELETE FROM EquipmentInfo";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDisplayOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the `order` column changes. The backticks are needed because ORDER is an SQL
        // keyword.
        final String _query = "UPDATE EquipmentInfo SET `order` = ? WHERE equipmentId = ?";
        return _query;
      }
    };
  }

  // The Object return type and the trailing Continuation are how a Kotlin suspend function appears
  // to Java. The call completes with Unit once the row is written, and a constraint error raised
  // by OR ABORT reaches the calling coroutine as an exception.
  @Override
  public Object insertEquipmentInfo(final EquipmentInfo equipmentInfo,
      Continuation<? super Unit> continuation) {
    // The true flag tells CoroutinesRoom that this callable writes inside a transaction, which
    // selects Room's transaction dispatcher rather than the plain query one.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The steps run as begin, mark successful, then end. If insert throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
        // insert back. The finally block also makes sure the transaction is always closed.
        __db.beginTransaction();
        try {
          __insertionAdapterOfEquipmentInfo.insert(equipmentInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the row whose equipmentId equals the argument's. Deleting a row that does not exist
  // still completes normally.
  @Override
  public Object deleteEquipmentInfo(final EquipmentInfo equipmentInfo,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count that handle() returns is dropped here, so callers cannot tell whether a row
          // actually existed.
          __deletionAdapterOfEquipmentInfo.handle(equipmentInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Overwrites every column of the matching row with the argument's values. Any field the object
  // still holds at a default therefore replaces the stored value as well.
  @Override
  public Object updateEquipmentInfo(final EquipmentInfo equipmentInfo,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with delete, a missing row leaves the table unchanged and no error surfaces.
          __updateAdapterOfEquipmentInfo.handle(equipmentInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Empties EquipmentInfo in one transaction, so a failure leaves the table as it was.
  @Override
  public Object clearEquipmentAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction opens and released only after the
        // transaction ends. The outer finally returns it to the shared holder even when the delete
        // or the commit throws, so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearEquipmentAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The count of removed rows is returned but not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearEquipmentAll.release(_stmt);
        }
      }
    }, continuation);
  }

  // Sets the display order of one row. For example, updateDisplayOrder(7, 3) runs SET `order` = 3
  // WHERE equipmentId = 7. An unknown id updates nothing and still completes normally. Other rows
  // keep their order values.
  @Override
  public Object updateDisplayOrder(final long equipmentId, final long toOrderNo,
      Continuation<? super Unit> continuation) {
    // Like the other writes, this call passes the true flag, so even this single-row update gets
    // its own transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDisplayOrder.acquire();
        // Placeholder 1 is the new order and placeholder 2 is the key, matching their order in the
        // SQL. Note that the method receives them the other way round, with the id first.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, toOrderNo);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, equipmentId);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of affected rows, which is ignored. A value
            // of 0 would mean the id was not found.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateDisplayOrder.release(_stmt);
        }
      }
    }, continuation);
  }

  // Loads every EquipmentInfo row. The query has no ORDER BY, so the order of the list is not
  // fixed. An empty table yields an empty list, never null.
  @Override
  public Object getAllEquipmentInfo(Continuation<? super List<EquipmentInfo>> continuation) {
    // SELECT * is read through column names looked up below, not through fixed positions, so the
    // order of columns in the table does not matter to these reads.
    final String _sql = "SELECT * FROM EquipmentInfo";
    // Pooled query object with no arguments. It goes back to the pool in the finally block, after
    // the cursor has been closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal is passed both to execute and to the query itself, so cancelling the
    // coroutine can stop a query that is already running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EquipmentInfo>>() {
      @Override
      public List<EquipmentInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Column positions are looked up once, by name, before the loop. getColumnIndexOrThrow
          // throws if the result lacks a named column.
          final int _cursorIndexOfEquipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentId");
          final int _cursorIndexOfEquipmentCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentCategory");
          final int _cursorIndexOfIsFujiFilmEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isFujiFilmEquipment");
          final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final int _cursorIndexOfImageColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "imageColorIndex");
          final int _cursorIndexOfIsAutoEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoEquipment");
          final int _cursorIndexOfIsSupportVital = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupportVital");
          final int _cursorIndexOfEquipmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentName");
          final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
          final int _cursorIndexOfSeriesName = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName");
          final int _cursorIndexOfInscriptionSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "inscriptionSerialNumber");
          final int _cursorIndexOfUsbSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "usbSerialNumber");
          final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
          final int _cursorIndexOfEquipmentMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentMemo");
          final int _cursorIndexOfPairingDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingDateTime");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          // The list is sized from the row count so it does not have to grow while being filled.
          final List<EquipmentInfo> _result = new ArrayList<EquipmentInfo>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once. On an
          // empty result the loop body never runs.
          while(_cursor.moveToNext()) {
            final EquipmentInfo _item;
            final long _tmpEquipmentId;
            _tmpEquipmentId = _cursor.getLong(_cursorIndexOfEquipmentId);
            final String _tmpEquipmentCategory;
            // isNull is checked first so that SQL NULL becomes a Java null instead of a value read
            // from the cell.
            if (_cursor.isNull(_cursorIndexOfEquipmentCategory)) {
              _tmpEquipmentCategory = null;
            } else {
              _tmpEquipmentCategory = _cursor.getString(_cursorIndexOfEquipmentCategory);
            }
            final boolean _tmpIsFujiFilmEquipment;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFujiFilmEquipment);
            // Any non-zero stored value counts as true, which matches the 1 and 0 written by the
            // adapters.
            _tmpIsFujiFilmEquipment = _tmp != 0;
            final String _tmpImagePath;
            if (_cursor.isNull(_cursorIndexOfImagePath)) {
              _tmpImagePath = null;
            } else {
              _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            }
            final int _tmpImageColorIndex;
            _tmpImageColorIndex = _cursor.getInt(_cursorIndexOfImageColorIndex);
            final boolean _tmpIsAutoEquipment;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAutoEquipment);
            _tmpIsAutoEquipment = _tmp_1 != 0;
            final boolean _tmpIsSupportVital;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSupportVital);
            _tmpIsSupportVital = _tmp_2 != 0;
            final String _tmpEquipmentName;
            if (_cursor.isNull(_cursorIndexOfEquipmentName)) {
              _tmpEquipmentName = null;
            } else {
              _tmpEquipmentName = _cursor.getString(_cursorIndexOfEquipmentName);
            }
            final String _tmpModelName;
            if (_cursor.isNull(_cursorIndexOfModelName)) {
              _tmpModelName = null;
            } else {
              _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            }
            final String _tmpSeriesName;
            if (_cursor.isNull(_cursorIndexOfSeriesName)) {
              _tmpSeriesName = null;
            } else {
              _tmpSeriesName = _cursor.getString(_cursorIndexOfSeriesName);
            }
            final String _tmpInscriptionSerialNumber;
            if (_cursor.isNull(_cursorIndexOfInscriptionSerialNumber)) {
              _tmpInscriptionSerialNumber = null;
            } else {
              _tmpInscriptionSerialNumber = _cursor.getString(_cursorIndexOfInscriptionSerialNumber);
            }
            final String _tmpUsbSerialNumber;
            if (_cursor.isNull(_cursorIndexOfUsbSerialNumber)) {
              _tmpUsbSerialNumber = null;
            } else {
              _tmpUsbSerialNumber = _cursor.getString(_cursorIndexOfUsbSerialNumber);
            }
            final String _tmpFwVersion;
            if (_cursor.isNull(_cursorIndexOfFwVersion)) {
              _tmpFwVersion = null;
            } else {
              _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
            }
            final String _tmpEquipmentMemo;
            if (_cursor.isNull(_cursorIndexOfEquipmentMemo)) {
              _tmpEquipmentMemo = null;
            } else {
              _tmpEquipmentMemo = _cursor.getString(_cursorIndexOfEquipmentMemo);
            }
            final double _tmpPairingDateTime;
            // pairingDateTime is read with getDouble, the same as in the other readers of this
            // column.
            _tmpPairingDateTime = _cursor.getDouble(_cursorIndexOfPairingDateTime);
            final long _tmpOrder;
            // `order` is read as a long. The constructor below takes the sixteen values in the
            // same order as the column list.
            _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
            // The argument order must match EquipmentInfo's constructor. If that constructor
            // changes, this call and the two other places that build EquipmentInfo need the same
            // update.
            _item = new EquipmentInfo(_tmpEquipmentId,_tmpEquipmentCategory,_tmpIsFujiFilmEquipment,_tmpImagePath,_tmpImageColorIndex,_tmpIsAutoEquipment,_tmpIsSupportVital,_tmpEquipmentName,_tmpModelName,_tmpSeriesName,_tmpInscriptionSerialNumber,_tmpUsbSerialNumber,_tmpFwVersion,_tmpEquipmentMemo,_tmpPairingDateTime,_tmpOrder);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed first, then the query is returned to the pool. Both steps run
          // even when mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns a list rather than a single object. An unknown id gives an empty list, not null.
  @Override
  public Object getEquipmentInfoFromEquipmentID(final long equipmentId,
      Continuation<? super List<EquipmentInfo>> continuation) {
    final String _sql = "SELECT * FROM EquipmentInfo WHERE equipmentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound before execute, so the pooled query already carries its argument into the
    // background call.
    _statement.bindLong(_argIndex, equipmentId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EquipmentInfo>>() {
      @Override
      public List<EquipmentInfo> call() throws Exception {
        // Here the query receives null instead of the signal created above, so the signal reaches
        // only execute.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEquipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentId");
          final int _cursorIndexOfEquipmentCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentCategory");
          final int _cursorIndexOfIsFujiFilmEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isFujiFilmEquipment");
          final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final int _cursorIndexOfImageColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "imageColorIndex");
          final int _cursorIndexOfIsAutoEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoEquipment");
          final int _cursorIndexOfIsSupportVital = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupportVital");
          final int _cursorIndexOfEquipmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentName");
          final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
          final int _cursorIndexOfSeriesName = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName");
          final int _cursorIndexOfInscriptionSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "inscriptionSerialNumber");
          final int _cursorIndexOfUsbSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "usbSerialNumber");
          final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
          final int _cursorIndexOfEquipmentMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentMemo");
          final int _cursorIndexOfPairingDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingDateTime");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final List<EquipmentInfo> _result = new ArrayList<EquipmentInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EquipmentInfo _item;
            final long _tmpEquipmentId;
            _tmpEquipmentId = _cursor.getLong(_cursorIndexOfEquipmentId);
            final String _tmpEquipmentCategory;
            if (_cursor.isNull(_cursorIndexOfEquipmentCategory)) {
              _tmpEquipmentCategory = null;
            } else {
              _tmpEquipmentCategory = _cursor.getString(_cursorIndexOfEquipmentCategory);
            }
            final boolean _tmpIsFujiFilmEquipment;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFujiFilmEquipment);
            _tmpIsFujiFilmEquipment = _tmp != 0;
            final String _tmpImagePath;
            if (_cursor.isNull(_cursorIndexOfImagePath)) {
              _tmpImagePath = null;
            } else {
              _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            }
            final int _tmpImageColorIndex;
            _tmpImageColorIndex = _cursor.getInt(_cursorIndexOfImageColorIndex);
            final boolean _tmpIsAutoEquipment;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAutoEquipment);
            _tmpIsAutoEquipment = _tmp_1 != 0;
            final boolean _tmpIsSupportVital;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSupportVital);
            _tmpIsSupportVital = _tmp_2 != 0;
            final String _tmpEquipmentName;
            if (_cursor.isNull(_cursorIndexOfEquipmentName)) {
              _tmpEquipmentName = null;
            } else {
              _tmpEquipmentName = _cursor.getString(_cursorIndexOfEquipmentName);
            }
            final String _tmpModelName;
            if (_cursor.isNull(_cursorIndexOfModelName)) {
              _tmpModelName = null;
            } else {
              _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            }
            final String _tmpSeriesName;
            if (_cursor.isNull(_cursorIndexOfSeriesName)) {
              _tmpSeriesName = null;
            } else {
              _tmpSeriesName = _cursor.getString(_cursorIndexOfSeriesName);
            }
            final String _tmpInscriptionSerialNumber;
            if (_cursor.isNull(_cursorIndexOfInscriptionSerialNumber)) {
              _tmpInscriptionSerialNumber = null;
            } else {
              _tmpInscriptionSerialNumber = _cursor.getString(_cursorIndexOfInscriptionSerialNumber);
            }
            final String _tmpUsbSerialNumber;
            if (_cursor.isNull(_cursorIndexOfUsbSerialNumber)) {
              _tmpUsbSerialNumber = null;
            } else {
              _tmpUsbSerialNumber = _cursor.getString(_cursorIndexOfUsbSerialNumber);
            }
            final String _tmpFwVersion;
            if (_cursor.isNull(_cursorIndexOfFwVersion)) {
              _tmpFwVersion = null;
            } else {
              _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
            }
            final String _tmpEquipmentMemo;
            if (_cursor.isNull(_cursorIndexOfEquipmentMemo)) {
              _tmpEquipmentMemo = null;
            } else {
              _tmpEquipmentMemo = _cursor.getString(_cursorIndexOfEquipmentMemo);
            }
            final double _tmpPairingDateTime;
            _tmpPairingDateTime = _cursor.getDouble(_cursorIndexOfPairingDateTime);
            final long _tmpOrder;
            _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
            _item = new EquipmentInfo(_tmpEquipmentId,_tmpEquipmentCategory,_tmpIsFujiFilmEquipment,_tmpImagePath,_tmpImageColorIndex,_tmpIsAutoEquipment,_tmpIsSupportVital,_tmpEquipmentName,_tmpModelName,_tmpSeriesName,_tmpInscriptionSerialNumber,_tmpUsbSerialNumber,_tmpFwVersion,_tmpEquipmentMemo,_tmpPairingDateTime,_tmpOrder);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The LiveData runs the query when it becomes active, and again after each change the
  // invalidation tracker reports for EquipmentDetailView. When no row has the id, it delivers
  // null.
  @Override
  public LiveData<EquipmentDetailView> getEquipmentDetailFromEquipmentID(final long equipmentId) {
    final String _sql = "SELECT * FROM EquipmentDetailView WHERE equipmentId = ?";
    // The bound query lives as long as the LiveData, because every re-run reuses it. For that
    // reason it is released in finalize rather than after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, equipmentId);
    // The false flag means each re-run is a plain read that is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"EquipmentDetailView"}, false, new Callable<EquipmentDetailView>() {
      @Override
      public EquipmentDetailView call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEquipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentId");
          final int _cursorIndexOfEquipmentCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentCategory");
          final int _cursorIndexOfIsFujiFilmEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isFujiFilmEquipment");
          final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          // The view reads no imageColorIndex or order column. On top of the shared equipment
          // fields it adds sync, shutter, dust-check and battery-age columns.
          final int _cursorIndexOfIsAutoEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoEquipment");
          final int _cursorIndexOfIsSupportVital = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupportVital");
          final int _cursorIndexOfEquipmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentName");
          final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
          final int _cursorIndexOfSeriesName = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName");
          final int _cursorIndexOfInscriptionSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "inscriptionSerialNumber");
          final int _cursorIndexOfUsbSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "usbSerialNumber");
          final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
          final int _cursorIndexOfEquipmentMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentMemo");
          final int _cursorIndexOfPairingDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingDateTime");
          final int _cursorIndexOfSyncDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDateTime");
          final int _cursorIndexOfCloseShutterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "closeShutterCount");
          final int _cursorIndexOfCloseDustCheckYear = CursorUtil.getColumnIndexOrThrow(_cursor, "closeDustCheckYear");
          final int _cursorIndexOfCloseTotalShutterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "closeTotalShutterCount");
          final int _cursorIndexOfIsBatteryAgeNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "isBatteryAgeNotice");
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
          final EquipmentDetailView _result;
          // Only the first row is mapped. If the view holds several rows for one id, the rest are
          // ignored, and an empty result yields null.
          if(_cursor.moveToFirst()) {
            final long _tmpEquipmentId;
            _tmpEquipmentId = _cursor.getLong(_cursorIndexOfEquipmentId);
            final String _tmpEquipmentCategory;
            if (_cursor.isNull(_cursorIndexOfEquipmentCategory)) {
              _tmpEquipmentCategory = null;
            } else {
              _tmpEquipmentCategory = _cursor.getString(_cursorIndexOfEquipmentCategory);
            }
            final boolean _tmpIsFujiFilmEquipment;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFujiFilmEquipment);
            _tmpIsFujiFilmEquipment = _tmp != 0;
            final String _tmpImagePath;
            if (_cursor.isNull(_cursorIndexOfImagePath)) {
              _tmpImagePath = null;
            } else {
              _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            }
            final boolean _tmpIsAutoEquipment;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAutoEquipment);
            _tmpIsAutoEquipment = _tmp_1 != 0;
            final boolean _tmpIsSupportVital;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSupportVital);
            _tmpIsSupportVital = _tmp_2 != 0;
            final String _tmpEquipmentName;
            if (_cursor.isNull(_cursorIndexOfEquipmentName)) {
              _tmpEquipmentName = null;
            } else {
              _tmpEquipmentName = _cursor.getString(_cursorIndexOfEquipmentName);
            }
            final String _tmpModelName;
            if (_cursor.isNull(_cursorIndexOfModelName)) {
              _tmpModelName = null;
            } else {
              _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            }
            final String _tmpSeriesName;
            if (_cursor.isNull(_cursorIndexOfSeriesName)) {
              _tmpSeriesName = null;
            } else {
              _tmpSeriesName = _cursor.getString(_cursorIndexOfSeriesName);
            }
            final String _tmpInscriptionSerialNumber;
            if (_cursor.isNull(_cursorIndexOfInscriptionSerialNumber)) {
              _tmpInscriptionSerialNumber = null;
            } else {
              _tmpInscriptionSerialNumber = _cursor.getString(_cursorIndexOfInscriptionSerialNumber);
            }
            final String _tmpUsbSerialNumber;
            if (_cursor.isNull(_cursorIndexOfUsbSerialNumber)) {
              _tmpUsbSerialNumber = null;
            } else {
              _tmpUsbSerialNumber = _cursor.getString(_cursorIndexOfUsbSerialNumber);
            }
            final String _tmpFwVersion;
            if (_cursor.isNull(_cursorIndexOfFwVersion)) {
              _tmpFwVersion = null;
            } else {
              _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
            }
            final String _tmpEquipmentMemo;
            if (_cursor.isNull(_cursorIndexOfEquipmentMemo)) {
              _tmpEquipmentMemo = null;
            } else {
              _tmpEquipmentMemo = _cursor.getString(_cursorIndexOfEquipmentMemo);
            }
            final double _tmpPairingDateTime;
            _tmpPairingDateTime = _cursor.getDouble(_cursorIndexOfPairingDateTime);
            final long _tmpSyncDateTime;
            // syncDateTime and the close counts are read straight into primitives with no isNull
            // check. This differs from the boxed Long and Integer fields further down, which keep
            // NULL as null.
            _tmpSyncDateTime = _cursor.getLong(_cursorIndexOfSyncDateTime);
            final long _tmpCloseShutterCount;
            _tmpCloseShutterCount = _cursor.getLong(_cursorIndexOfCloseShutterCount);
            final int _tmpCloseDustCheckYear;
            _tmpCloseDustCheckYear = _cursor.getInt(_cursorIndexOfCloseDustCheckYear);
            final long _tmpCloseTotalShutterCount;
            _tmpCloseTotalShutterCount = _cursor.getLong(_cursorIndexOfCloseTotalShutterCount);
            final boolean _tmpIsBatteryAgeNotice;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsBatteryAgeNotice);
            _tmpIsBatteryAgeNotice = _tmp_3 != 0;
            // A boxed Long lets a missing count stay null, so it stays distinct from a count of 0.
            final Long _tmpTotalShotCount;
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
            // These two date-times come back as text, unlike pairingDateTime, which is read as a
            // double.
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
            // Battery ages are boxed Integers, so each body and grip slot can be absent
            // independently of the others.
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
            // Passes thirty-three values in the order EquipmentDetailView's constructor takes
            // them. A change to that constructor must be mirrored here.
            _result = new EquipmentDetailView(_tmpEquipmentId,_tmpEquipmentCategory,_tmpIsFujiFilmEquipment,_tmpImagePath,_tmpIsAutoEquipment,_tmpIsSupportVital,_tmpEquipmentName,_tmpModelName,_tmpSeriesName,_tmpInscriptionSerialNumber,_tmpUsbSerialNumber,_tmpFwVersion,_tmpEquipmentMemo,_tmpPairingDateTime,_tmpSyncDateTime,_tmpCloseShutterCount,_tmpCloseDustCheckYear,_tmpCloseTotalShutterCount,_tmpIsBatteryAgeNotice,_tmpTotalShotCount,_tmpFrontCurtainShutterCount,_tmpRearCurtainShutterCount,_tmpShutterExchangeCount,_tmpElectronicShutterCount,_tmpShutterUpperLimitCount,_tmpCmosCleaningDatetime,_tmpSensorDustCheckDatetime,_tmpBatteryAgeBody,_tmpBatteryAgeBodyRight,_tmpBatteryAgeBodyLeft,_tmpBatteryAgeGrip,_tmpBatteryAgeGripRight,_tmpBatteryAgeGripLeft);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The query is kept for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs when the callable is garbage-collected, which is when the query finally goes back
        // to the pool. The timing is up to the garbage collector.
        _statement.release();
      }
    });
  }

  // A live list of the cells in one category, sorted by `order` ascending so that index 0 has the
  // lowest order. The list is rebuilt whenever the tracker reports a change to EquipmentInfoCell.
  @Override
  public LiveData<List<EquipmentInfoCell>> getEquipmentInfoListOfCategory(final String category) {
    final String _sql = "SELECT * FROM EquipmentInfoCell WHERE equipmentCategory = ? ORDER BY `order` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null category binds NULL, and equipmentCategory = NULL is never true in SQL, so that list
    // is always empty.
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"EquipmentInfoCell"}, false, new Callable<List<EquipmentInfoCell>>() {
      @Override
      public List<EquipmentInfoCell> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEquipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentId");
          final int _cursorIndexOfEquipmentCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentCategory");
          final int _cursorIndexOfIsFujiFilmEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isFujiFilmEquipment");
          final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final int _cursorIndexOfIsAutoEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoEquipment");
          final int _cursorIndexOfEquipmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentName");
          final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
          final int _cursorIndexOfSeriesName = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName");
          final int _cursorIndexOfEquipmentMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentMemo");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          // isNotice is read from EquipmentInfoCell and has no column in the EquipmentInfo table
          // written by the adapters.
          final int _cursorIndexOfIsNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotice");
          final List<EquipmentInfoCell> _result = new ArrayList<EquipmentInfoCell>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EquipmentInfoCell _item;
            final long _tmpEquipmentId;
            _tmpEquipmentId = _cursor.getLong(_cursorIndexOfEquipmentId);
            final String _tmpEquipmentCategory;
            if (_cursor.isNull(_cursorIndexOfEquipmentCategory)) {
              _tmpEquipmentCategory = null;
            } else {
              _tmpEquipmentCategory = _cursor.getString(_cursorIndexOfEquipmentCategory);
            }
            final boolean _tmpIsFujiFilmEquipment;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFujiFilmEquipment);
            _tmpIsFujiFilmEquipment = _tmp != 0;
            final String _tmpImagePath;
            if (_cursor.isNull(_cursorIndexOfImagePath)) {
              _tmpImagePath = null;
            } else {
              _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            }
            final boolean _tmpIsAutoEquipment;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAutoEquipment);
            _tmpIsAutoEquipment = _tmp_1 != 0;
            final String _tmpEquipmentName;
            if (_cursor.isNull(_cursorIndexOfEquipmentName)) {
              _tmpEquipmentName = null;
            } else {
              _tmpEquipmentName = _cursor.getString(_cursorIndexOfEquipmentName);
            }
            final String _tmpModelName;
            if (_cursor.isNull(_cursorIndexOfModelName)) {
              _tmpModelName = null;
            } else {
              _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            }
            final String _tmpSeriesName;
            if (_cursor.isNull(_cursorIndexOfSeriesName)) {
              _tmpSeriesName = null;
            } else {
              _tmpSeriesName = _cursor.getString(_cursorIndexOfSeriesName);
            }
            final String _tmpEquipmentMemo;
            if (_cursor.isNull(_cursorIndexOfEquipmentMemo)) {
              _tmpEquipmentMemo = null;
            } else {
              _tmpEquipmentMemo = _cursor.getString(_cursorIndexOfEquipmentMemo);
            }
            final long _tmpOrder;
            _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
            final boolean _tmpIsNotice;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsNotice);
            _tmpIsNotice = _tmp_2 != 0;
            // Passes eleven values in the order EquipmentInfoCell's constructor takes them.
            _item = new EquipmentInfoCell(_tmpEquipmentId,_tmpEquipmentCategory,_tmpIsFujiFilmEquipment,_tmpImagePath,_tmpIsAutoEquipment,_tmpEquipmentName,_tmpModelName,_tmpSeriesName,_tmpEquipmentMemo,_tmpOrder,_tmpIsNotice);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs the superclass body of updateEquipmentInfoList inside withTransaction, so the database
  // writes it makes commit together, or are all rolled back if it throws.
  @Override
  public Object updateEquipmentInfoList(final List<EquipmentInfoCell> equipmentInfoCellList,
      Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // EquipmentDao_Impl.super reaches the inherited implementation. Calling
        // this.updateEquipmentInfoList instead would re-enter this override and recurse without
        // end.
        return EquipmentDao_Impl.super.updateEquipmentInfoList(equipmentInfoCellList, __cont);
      }
    }, continuation);
  }

  // Lists the order values of one category from highest to lowest. For example, rows with orders
  // 0, 2 and 1 give [2, 1, 0], so the first element is the current maximum. An empty or null
  // category gives an empty list.
  @Override
  public Object getEquipmentOrderList(final String category,
      Continuation<? super List<Long>> continuation) {
    final String _sql = "SELECT `order` FROM EquipmentInfo WHERE equipmentCategory=? ORDER BY `order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // Column 0 is the only selected column. A NULL order is kept as a null element instead
            // of being dropped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Finds the id of the camera with this USB serial number, or null when none matches. The query
  // has no ORDER BY, so with several matches it is not fixed which id comes back.
  @Override
  public Object getCameraEquipmentID(final String usbSerialNumber,
      Continuation<? super Long> continuation) {
    final String _sql = "SELECT equipmentId FROM EquipmentInfo WHERE equipmentCategory = \"Camera\" AND usbSerialNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null serial binds NULL. Since usbSerialNumber = NULL is never true, that call returns
    // null.
    if (usbSerialNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, usbSerialNumber);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // moveToFirst returns false on an empty result, which gives null. A present row with a
          // NULL id also gives null.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Works the same way as getCameraEquipmentID, but for lenses, matched by inscription serial
  // number instead of USB serial number.
  @Override
  public Object getLensEquipmentID(final String inscriptionSerialNumber,
      Continuation<? super Long> continuation) {
    final String _sql = "SELECT equipmentId FROM EquipmentInfo WHERE equipmentCategory = \"Lens\" AND inscriptionSerialNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (inscriptionSerialNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inscriptionSerialNumber);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every camera row with this USB serial number, so every match appears in the list.
  // getCameraEquipmentID, by contrast, reports a single id.
  @Override
  public Object getCameraEquipmentInfo(final String usbSerialNumber,
      Continuation<? super List<EquipmentInfo>> continuation) {
    final String _sql = "SELECT * FROM EquipmentInfo WHERE equipmentCategory = \"Camera\" AND usbSerialNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (usbSerialNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, usbSerialNumber);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EquipmentInfo>>() {
      @Override
      public List<EquipmentInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEquipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentId");
          final int _cursorIndexOfEquipmentCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentCategory");
          final int _cursorIndexOfIsFujiFilmEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isFujiFilmEquipment");
          final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final int _cursorIndexOfImageColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "imageColorIndex");
          final int _cursorIndexOfIsAutoEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoEquipment");
          final int _cursorIndexOfIsSupportVital = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupportVital");
          final int _cursorIndexOfEquipmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentName");
          final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
          final int _cursorIndexOfSeriesName = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName");
          final int _cursorIndexOfInscriptionSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "inscriptionSerialNumber");
          final int _cursorIndexOfUsbSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "usbSerialNumber");
          final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
          final int _cursorIndexOfEquipmentMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmentMemo");
          final int _cursorIndexOfPairingDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingDateTime");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final List<EquipmentInfo> _result = new ArrayList<EquipmentInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EquipmentInfo _item;
            final long _tmpEquipmentId;
            _tmpEquipmentId = _cursor.getLong(_cursorIndexOfEquipmentId);
            final String _tmpEquipmentCategory;
            if (_cursor.isNull(_cursorIndexOfEquipmentCategory)) {
              _tmpEquipmentCategory = null;
            } else {
              _tmpEquipmentCategory = _cursor.getString(_cursorIndexOfEquipmentCategory);
            }
            final boolean _tmpIsFujiFilmEquipment;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFujiFilmEquipment);
            _tmpIsFujiFilmEquipment = _tmp != 0;
            final String _tmpImagePath;
            if (_cursor.isNull(_cursorIndexOfImagePath)) {
              _tmpImagePath = null;
            } else {
              _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            }
            final int _tmpImageColorIndex;
            _tmpImageColorIndex = _cursor.getInt(_cursorIndexOfImageColorIndex);
            final boolean _tmpIsAutoEquipment;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAutoEquipment);
            _tmpIsAutoEquipment = _tmp_1 != 0;
            final boolean _tmpIsSupportVital;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSupportVital);
            _tmpIsSupportVital = _tmp_2 != 0;
            final String _tmpEquipmentName;
            if (_cursor.isNull(_cursorIndexOfEquipmentName)) {
              _tmpEquipmentName = null;
            } else {
              _tmpEquipmentName = _cursor.getString(_cursorIndexOfEquipmentName);
            }
            final String _tmpModelName;
            if (_cursor.isNull(_cursorIndexOfModelName)) {
              _tmpModelName = null;
            } else {
              _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            }
            final String _tmpSeriesName;
            if (_cursor.isNull(_cursorIndexOfSeriesName)) {
              _tmpSeriesName = null;
            } else {
              _tmpSeriesName = _cursor.getString(_cursorIndexOfSeriesName);
            }
            final String _tmpInscriptionSerialNumber;
            if (_cursor.isNull(_cursorIndexOfInscriptionSerialNumber)) {
              _tmpInscriptionSerialNumber = null;
            } else {
              _tmpInscriptionSerialNumber = _cursor.getString(_cursorIndexOfInscriptionSerialNumber);
            }
            final String _tmpUsbSerialNumber;
            if (_cursor.isNull(_cursorIndexOfUsbSerialNumber)) {
              _tmpUsbSerialNumber = null;
            } else {
              _tmpUsbSerialNumber = _cursor.getString(_cursorIndexOfUsbSerialNumber);
            }
            final String _tmpFwVersion;
            if (_cursor.isNull(_cursorIndexOfFwVersion)) {
              _tmpFwVersion = null;
            } else {
              _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
            }
            final String _tmpEquipmentMemo;
            if (_cursor.isNull(_cursorIndexOfEquipmentMemo)) {
              _tmpEquipmentMemo = null;
            } else {
              _tmpEquipmentMemo = _cursor.getString(_cursorIndexOfEquipmentMemo);
            }
            final double _tmpPairingDateTime;
            _tmpPairingDateTime = _cursor.getDouble(_cursorIndexOfPairingDateTime);
            final long _tmpOrder;
            _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
            _item = new EquipmentInfo(_tmpEquipmentId,_tmpEquipmentCategory,_tmpIsFujiFilmEquipment,_tmpImagePath,_tmpImageColorIndex,_tmpIsAutoEquipment,_tmpIsSupportVital,_tmpEquipmentName,_tmpModelName,_tmpSeriesName,_tmpInscriptionSerialNumber,_tmpUsbSerialNumber,_tmpFwVersion,_tmpEquipmentMemo,_tmpPairingDateTime,_tmpOrder);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because no type converters are needed: every column here maps directly
  // to a long, int, double, boolean or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
