/*
 * Stores and loads camera records in the SQLite table bt_entry_camera_info through Room, mapping
 * each BTEntryCameraInfo to 26 columns and back. The constructor builds an insert adapter, a
 * delete adapter, an update adapter and a reusable table-clearing statement once, and every public
 * method later reuses them. Each public method hands its work to CoroutinesRoom.execute, runs it
 * inside a database transaction and resumes the caller's Continuation with the result. The entity
 * delete and the update locate rows by serialNumber, while the array delete matches cameraID. Both
 * reads share one cursor-to-entity mapping that turns integer flags into booleans, transferState
 * text into a TransferState, a text timestamp into a LocalDateTime through the shared Converters,
 * and two flag columns into a nested ProvideFeatures.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elsadex.xapp.common.TransferState;
import com.elsadex.xapp.model.entity.BTEntryCameraInfo;
import com.elsadex.xapp.model.entity.ProvideFeatures;
import com.elsadex.xapp.model.room.Converters;

import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Keeps a single RoomDatabase and statement objects that are all built once in the constructor, so
 * the class holds no other mutable state between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BTEntryCameraInfoDao_Impl implements BTEntryCameraInfoDao {
  // Every adapter, query and transaction in this class runs against this database, and each public
  // method begins and ends its own transaction on it.
  private final RoomDatabase __db;

  // Writes one row per call using the 26-column INSERT built in the constructor.
  private final EntityInsertionAdapter<BTEntryCameraInfo> __insertionAdapterOfBTEntryCameraInfo;

  // A single Converters instance shared by the insert, the update and both reads for the
  // splitFWUpSendStartTime column. It is created here directly, which is why getRequiredConverters
  // reports nothing.
  private final Converters __converters = new Converters();

  // Removes one row per call, matching only on the entity's serialNumber.
  private final EntityDeletionOrUpdateAdapter<BTEntryCameraInfo> __deletionAdapterOfBTEntryCameraInfo;

  // Rewrites every column of the row whose serialNumber equals the entity's serialNumber.
  private final EntityDeletionOrUpdateAdapter<BTEntryCameraInfo> __updateAdapterOfBTEntryCameraInfo;

  // A compiled DELETE that is shared across clear calls. Each acquire must be paired with a
  // release so the statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Builds all statement objects up front, so later calls only bind values and execute them.
  public BTEntryCameraInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Each bind here must fill parameters in the same order as the column list in createQuery,
    // because the indexes are positional.
    this.__insertionAdapterOfBTEntryCameraInfo = new EntityInsertionAdapter<BTEntryCameraInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, abort this statement and
        // throw, and that rolls back the surrounding transaction in insert. The column order in
        // this string fixes the parameter indexes used in bind, so adding or moving a column means
        // renumbering every bind call below.
        return "INSERT OR ABORT INTO `bt_entry_camera_info` (`shortSerialNumber`,`localName`,`productName`,`serialCameraName`,`pairingKeyBuffer`,`wakeUpFlag`,`bleProtocolVersion`,`yNumber`,`cameraImagePath`,`transferState`,`serialNumber`,`cameraSerialNumber`,`cameraID`,`SSID`,`macAddress`,`createDateTime`,`bFirmwareUpdateState`,`bSupportImageResizeRate`,`bSupportIPTCSetting`,`splitFWUpSendStartTime`,`deviceAddress`,`isREDDetect`,`identificationNumber`,`needsToUpdateApp`,`hasVital`,`hasRemoteBoot`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BTEntryCameraInfo entity) {
        // Nullable text columns all follow one pattern: SQL NULL when the getter returns null,
        // otherwise the string itself.
        if (entity.getShortSerialNumber() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getShortSerialNumber());
        }
        if (entity.getLocalName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLocalName());
        }
        if (entity.getProductName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getProductName());
        }
        if (entity.getSerialCameraName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSerialCameraName());
        }
        // The pairing key is bound with no null check and through array(), so the buffer must be
        // non-null and array-backed. array() returns the whole backing array and ignores position
        // and limit, so a 16-byte buffer whose limit is 8 still stores all 16 bytes.
        statement.bindBlob(5, entity.getPairingKeyBuffer().array());
        // wakeUpFlag is bound unconditionally as an integer, with no null branch.
        statement.bindLong(6, entity.getWakeUpFlag());
        if (entity.getBleProtocolVersion() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getBleProtocolVersion());
        }
        if (entity.getYNumber() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getYNumber());
        }
        if (entity.getCameraImagePath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCameraImagePath());
        }
        // TransferState is stored as its constant's name through the switch helper. Any constant
        // that helper does not list throws IllegalArgumentException, and the insert then fails.
        statement.bindString(10, __TransferState_enumToString(entity.getTransferState()));
        if (entity.getSerialNumber() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSerialNumber());
        }
        if (entity.getCameraSerialNumber() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCameraSerialNumber());
        }
        if (entity.getCameraID() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getCameraID());
        }
        if (entity.getSSID() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSSID());
        }
        if (entity.getMacAddress() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getMacAddress());
        }
        if (entity.getCreateDateTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getCreateDateTime());
        }
        // Booleans are stored as integers, true as 1 and false as 0. The read side treats any
        // nonzero value as true.
        final int _tmp = entity.getBFirmwareUpdateState() ? 1 : 0;
        statement.bindLong(17, _tmp);
        final int _tmp_1 = entity.getBSupportImageResizeRate() ? 1 : 0;
        statement.bindLong(18, _tmp_1);
        final int _tmp_2 = entity.getBSupportIPTCSetting() ? 1 : 0;
        statement.bindLong(19, _tmp_2);
        // The converter method named toLocalDateTime turns the entity's start time into the String
        // stored here, and a null result is stored as SQL NULL.
        final String _tmp_3 = __converters.toLocalDateTime(entity.getSplitFWUpSendStartTime());
        if (_tmp_3 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_3);
        }
        if (entity.getDeviceAddress() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getDeviceAddress());
        }
        final int _tmp_4 = entity.isREDDetect() ? 1 : 0;
        statement.bindLong(22, _tmp_4);
        // identificationNumber is bound with no null branch, so the column always receives an
        // integer.
        statement.bindLong(23, entity.getIdentificationNumber());
        final int _tmp_5 = entity.getNeedsToUpdateApp() ? 1 : 0;
        statement.bindLong(24, _tmp_5);
        // The nested ProvideFeatures object is flattened into the last two columns, so
        // getProvideFeatures must not return null.
        final ProvideFeatures _tmpProvideFeatures = entity.getProvideFeatures();
        final int _tmp_6 = _tmpProvideFeatures.getHasVital() ? 1 : 0;
        statement.bindLong(25, _tmp_6);
        final int _tmp_7 = _tmpProvideFeatures.getHasRemoteBoot() ? 1 : 0;
        statement.bindLong(26, _tmp_7);
      }
    };
    // Used by delete(BTEntryCameraInfo); only the serialNumber of the passed entity matters here.
    this.__deletionAdapterOfBTEntryCameraInfo = new EntityDeletionOrUpdateAdapter<BTEntryCameraInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Because only serialNumber is bound, any row sharing that serialNumber is removed
        // whatever its other fields hold. A null serialNumber binds NULL, and since `= NULL` is
        // never true in SQL, nothing is deleted.
        return "DELETE FROM `bt_entry_camera_info` WHERE `serialNumber` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BTEntryCameraInfo entity) {
        if (entity.getSerialNumber() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSerialNumber());
        }
      }
    };
    // Used by update(BTEntryCameraInfo) to overwrite a stored row with the entity's current field
    // values.
    this.__updateAdapterOfBTEntryCameraInfo = new EntityDeletionOrUpdateAdapter<BTEntryCameraInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column is rewritten from the entity, and the row is located by the serialNumber
        // bound as the extra 27th parameter. OR ABORT throws on a constraint conflict. If no row
        // has that serialNumber, the statement changes nothing and raises no error.
        return "UPDATE OR ABORT `bt_entry_camera_info` SET `shortSerialNumber` = ?,`localName` = ?,`productName` = ?,`serialCameraName` = ?,`pairingKeyBuffer` = ?,`wakeUpFlag` = ?,`bleProtocolVersion` = ?,`yNumber` = ?,`cameraImagePath` = ?,`transferState` = ?,`serialNumber` = ?,`cameraSerialNumber` = ?,`cameraID` = ?,`SSID` = ?,`macAddress` = ?,`createDateTime` = ?,`bFirmwareUpdateState` = ?,`bSupportImageResizeRate` = ?,`bSupportIPTCSetting` = ?,`splitFWUpSendStartTime` = ?,`deviceAddress` = ?,`isREDDetect` = ?,`identificationNumber` = ?,`needsToUpdateApp` = ?,`hasVital` = ?,`hasRemoteBoot` = ? WHERE `serialNumber` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BTEntryCameraInfo entity) {
        // Parameters 1 to 26 are bound exactly as in the insert adapter, so both adapters must
        // change together whenever a column is added or moved.
        if (entity.getShortSerialNumber() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getShortSerialNumber());
        }
        if (entity.getLocalName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLocalName());
        }
        if (entity.getProductName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getProductName());
        }
        if (entity.getSerialCameraName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSerialCameraName());
        }
        statement.bindBlob(5, entity.getPairingKeyBuffer().array());
        statement.bindLong(6, entity.getWakeUpFlag());
        if (entity.getBleProtocolVersion() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getBleProtocolVersion());
        }
        if (entity.getYNumber() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getYNumber());
        }
        if (entity.getCameraImagePath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCameraImagePath());
        }
        statement.bindString(10, __TransferState_enumToString(entity.getTransferState()));
        if (entity.getSerialNumber() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSerialNumber());
        }
        if (entity.getCameraSerialNumber() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCameraSerialNumber());
        }
        if (entity.getCameraID() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getCameraID());
        }
        if (entity.getSSID() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSSID());
        }
        if (entity.getMacAddress() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getMacAddress());
        }
        if (entity.getCreateDateTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getCreateDateTime());
        }
        final int _tmp = entity.getBFirmwareUpdateState() ? 1 : 0;
        statement.bindLong(17, _tmp);
        final int _tmp_1 = entity.getBSupportImageResizeRate() ? 1 : 0;
        statement.bindLong(18, _tmp_1);
        final int _tmp_2 = entity.getBSupportIPTCSetting() ? 1 : 0;
        statement.bindLong(19, _tmp_2);
        final String _tmp_3 = __converters.toLocalDateTime(entity.getSplitFWUpSendStartTime());
        if (_tmp_3 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_3);
        }
        if (entity.getDeviceAddress() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getDeviceAddress());
        }
        final int _tmp_4 = entity.isREDDetect() ? 1 : 0;
        statement.bindLong(22, _tmp_4);
        statement.bindLong(23, entity.getIdentificationNumber());
        final int _tmp_5 = entity.getNeedsToUpdateApp() ? 1 : 0;
        statement.bindLong(24, _tmp_5);
        final ProvideFeatures _tmpProvideFeatures = entity.getProvideFeatures();
        final int _tmp_6 = _tmpProvideFeatures.getHasVital() ? 1 : 0;
        statement.bindLong(25, _tmp_6);
        final int _tmp_7 = _tmpProvideFeatures.getHasRemoteBoot() ? 1 : 0;
        statement.bindLong(26, _tmp_7);
        // Index 27 feeds the WHERE clause. The same serialNumber is also written at index 11, so
        // an update leaves the row's serialNumber at the value it already had.
        if (entity.getSerialNumber() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getSerialNumber());
        }
      }
    };
    // Wraps a fixed statement that takes no parameters, so clear only acquires, executes and
    // releases it.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With no WHERE clause, this removes every row in the table.
        final String _query = "DELETE FROM bt_entry_camera_info";
        return _query;
      }
    };
  }

  // Adds one row and completes with Unit. A constraint conflict surfaces as an exception from the
  // suspended call.
  @Override
  public Object insert(final BTEntryCameraInfo cameraInfo,
      final Continuation<? super Unit> $completion) {
    // The flag set to true asks CoroutinesRoom.execute to run the Callable as a transaction, and
    // the Callable also opens its own transaction explicitly on the database.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if the insert returns normally. If the insert
        // throws, endTransaction in the finally block rolls it back and the exception reaches the
        // caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBTEntryCameraInfo.insert(cameraInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes the stored row that has the same serialNumber as cameraInfo. Other fields of the
  // argument are ignored.
  @Override
  public Object delete(final BTEntryCameraInfo cameraInfo,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows deleted, and that count is dropped here, so deleting
          // a record that is not in the table completes without error.
          __deletionAdapterOfBTEntryCameraInfo.handle(cameraInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites the stored row that has cameraInfo's serialNumber. A record that was never inserted
  // is not created by this call.
  @Override
  public Object update(final BTEntryCameraInfo cameraInfo,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count is ignored here too, so a caller cannot tell from this method
          // whether any row changed.
          __updateAdapterOfBTEntryCameraInfo.handle(cameraInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Empties the whole table in a single statement.
  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction and released in the outer
        // finally, so it goes back to the SharedSQLiteStatement even when the delete or the
        // transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        try {
          __db.beginTransaction();
          try {
            // The number of removed rows is not used; clearing an already empty table simply
            // succeeds.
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

  // Returns every row whose serialNumber equals the argument as a list, which is empty when none
  // match. A null argument binds NULL and so matches no row.
  @Override
  public Object get(final String serialNumber,
      final Continuation<? super List<BTEntryCameraInfo>> $completion) {
    final String _sql = "SELECT * FROM bt_entry_camera_info WHERE serialNumber = ?";
    // The query object is taken from RoomSQLiteQuery's pool with room for one argument and is
    // bound here, before the Callable runs. It goes back to the pool through release in the
    // finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serialNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serialNumber);
    }
    // The signal is handed both to execute and to the cursor query, so cancelling the calling
    // coroutine can also cancel the running SQL.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<BTEntryCameraInfo>>() {
      @Override
      @NonNull
      public List<BTEntryCameraInfo> call() throws Exception {
        // The read runs inside a transaction so the whole result comes from one consistent view of
        // the table. setTransactionSuccessful is called only after every row has been mapped.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
          try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks a named column, so a schema
            // without hasRemoteBoot would fail here before any row is read.
            final int _cursorIndexOfShortSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "shortSerialNumber");
            final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(_cursor, "localName");
            final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
            final int _cursorIndexOfSerialCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "serialCameraName");
            final int _cursorIndexOfPairingKeyBuffer = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingKeyBuffer");
            final int _cursorIndexOfWakeUpFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeUpFlag");
            final int _cursorIndexOfBleProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "bleProtocolVersion");
            final int _cursorIndexOfYNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "yNumber");
            final int _cursorIndexOfCameraImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraImagePath");
            final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transferState");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
            final int _cursorIndexOfCameraSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSerialNumber");
            final int _cursorIndexOfCameraID = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraID");
            final int _cursorIndexOfSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "SSID");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfCreateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createDateTime");
            final int _cursorIndexOfBFirmwareUpdateState = CursorUtil.getColumnIndexOrThrow(_cursor, "bFirmwareUpdateState");
            final int _cursorIndexOfBSupportImageResizeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "bSupportImageResizeRate");
            final int _cursorIndexOfBSupportIPTCSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "bSupportIPTCSetting");
            final int _cursorIndexOfSplitFWUpSendStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "splitFWUpSendStartTime");
            final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
            final int _cursorIndexOfIsREDDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "isREDDetect");
            final int _cursorIndexOfIdentificationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "identificationNumber");
            final int _cursorIndexOfNeedsToUpdateApp = CursorUtil.getColumnIndexOrThrow(_cursor, "needsToUpdateApp");
            final int _cursorIndexOfHasVital = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVital");
            final int _cursorIndexOfHasRemoteBoot = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRemoteBoot");
            // getCount sizes the list up front, so adding the rows never has to grow its array.
            final List<BTEntryCameraInfo> _result = new ArrayList<BTEntryCameraInfo>(_cursor.getCount());
            // Each pass builds one entity from the current row. A table with no matching rows
            // skips the loop and yields an empty list.
            while (_cursor.moveToNext()) {
              final BTEntryCameraInfo _item;
              final String _tmpShortSerialNumber;
              // Nullable text columns are read with an isNull check first, so SQL NULL becomes a
              // Java null rather than a string.
              if (_cursor.isNull(_cursorIndexOfShortSerialNumber)) {
                _tmpShortSerialNumber = null;
              } else {
                _tmpShortSerialNumber = _cursor.getString(_cursorIndexOfShortSerialNumber);
              }
              final String _tmpLocalName;
              if (_cursor.isNull(_cursorIndexOfLocalName)) {
                _tmpLocalName = null;
              } else {
                _tmpLocalName = _cursor.getString(_cursorIndexOfLocalName);
              }
              final String _tmpProductName;
              if (_cursor.isNull(_cursorIndexOfProductName)) {
                _tmpProductName = null;
              } else {
                _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
              }
              final String _tmpSerialCameraName;
              if (_cursor.isNull(_cursorIndexOfSerialCameraName)) {
                _tmpSerialCameraName = null;
              } else {
                _tmpSerialCameraName = _cursor.getString(_cursorIndexOfSerialCameraName);
              }
              final ByteBuffer _tmpPairingKeyBuffer;
              // The pairing key and wakeUpFlag are read with no null check, the counterpart of the
              // unconditional binds in the write adapters. ByteBuffer.wrap shares the blob array
              // instead of copying it.
              _tmpPairingKeyBuffer = ByteBuffer.wrap(_cursor.getBlob(_cursorIndexOfPairingKeyBuffer));
              final int _tmpWakeUpFlag;
              _tmpWakeUpFlag = _cursor.getInt(_cursorIndexOfWakeUpFlag);
              final String _tmpBleProtocolVersion;
              if (_cursor.isNull(_cursorIndexOfBleProtocolVersion)) {
                _tmpBleProtocolVersion = null;
              } else {
                _tmpBleProtocolVersion = _cursor.getString(_cursorIndexOfBleProtocolVersion);
              }
              final String _tmpYNumber;
              if (_cursor.isNull(_cursorIndexOfYNumber)) {
                _tmpYNumber = null;
              } else {
                _tmpYNumber = _cursor.getString(_cursorIndexOfYNumber);
              }
              final String _tmpCameraImagePath;
              if (_cursor.isNull(_cursorIndexOfCameraImagePath)) {
                _tmpCameraImagePath = null;
              } else {
                _tmpCameraImagePath = _cursor.getString(_cursorIndexOfCameraImagePath);
              }
              final TransferState _tmpTransferState;
              // transferState is read with no null check and converted by name. Text other than
              // the two known names makes the helper throw, which aborts the read and rolls back
              // its transaction.
              _tmpTransferState = __TransferState_stringToEnum(_cursor.getString(_cursorIndexOfTransferState));
              final String _tmpSerialNumber;
              if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                _tmpSerialNumber = null;
              } else {
                _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
              }
              final String _tmpCameraSerialNumber;
              if (_cursor.isNull(_cursorIndexOfCameraSerialNumber)) {
                _tmpCameraSerialNumber = null;
              } else {
                _tmpCameraSerialNumber = _cursor.getString(_cursorIndexOfCameraSerialNumber);
              }
              final String _tmpCameraID;
              if (_cursor.isNull(_cursorIndexOfCameraID)) {
                _tmpCameraID = null;
              } else {
                _tmpCameraID = _cursor.getString(_cursorIndexOfCameraID);
              }
              final String _tmpSSID;
              if (_cursor.isNull(_cursorIndexOfSSID)) {
                _tmpSSID = null;
              } else {
                _tmpSSID = _cursor.getString(_cursorIndexOfSSID);
              }
              final String _tmpMacAddress;
              if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                _tmpMacAddress = null;
              } else {
                _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
              }
              final String _tmpCreateDateTime;
              if (_cursor.isNull(_cursorIndexOfCreateDateTime)) {
                _tmpCreateDateTime = null;
              } else {
                _tmpCreateDateTime = _cursor.getString(_cursorIndexOfCreateDateTime);
              }
              final boolean _tmpBFirmwareUpdateState;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBFirmwareUpdateState);
              // Any nonzero integer counts as true, so a stored 2 reads back as true just as 1
              // does.
              _tmpBFirmwareUpdateState = _tmp != 0;
              final boolean _tmpBSupportImageResizeRate;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfBSupportImageResizeRate);
              _tmpBSupportImageResizeRate = _tmp_1 != 0;
              final boolean _tmpBSupportIPTCSetting;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfBSupportIPTCSetting);
              _tmpBSupportIPTCSetting = _tmp_2 != 0;
              final LocalDateTime _tmpSplitFWUpSendStartTime;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfSplitFWUpSendStartTime)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfSplitFWUpSendStartTime);
              }
              // fromLocalDateTime receives either the stored text or null and produces the
              // entity's LocalDateTime, the reverse of the conversion done when binding.
              _tmpSplitFWUpSendStartTime = __converters.fromLocalDateTime(_tmp_3);
              final String _tmpDeviceAddress;
              if (_cursor.isNull(_cursorIndexOfDeviceAddress)) {
                _tmpDeviceAddress = null;
              } else {
                _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
              }
              final boolean _tmpIsREDDetect;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsREDDetect);
              _tmpIsREDDetect = _tmp_4 != 0;
              final int _tmpIdentificationNumber;
              _tmpIdentificationNumber = _cursor.getInt(_cursorIndexOfIdentificationNumber);
              final boolean _tmpNeedsToUpdateApp;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfNeedsToUpdateApp);
              _tmpNeedsToUpdateApp = _tmp_5 != 0;
              final boolean _tmpHasVital;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfHasVital);
              _tmpHasVital = _tmp_6 != 0;
              final boolean _tmpHasRemoteBoot;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfHasRemoteBoot);
              _tmpHasRemoteBoot = _tmp_7 != 0;
              // The two flag columns are rebuilt into one ProvideFeatures value, the inverse of
              // the flattening done in bind.
              final ProvideFeatures _tmpProvideFeatures = new ProvideFeatures(_tmpHasVital, _tmpHasRemoteBoot);
              // The constructor's argument order differs from the column order: ProvideFeatures
              // comes right after bSupportIPTCSetting and before splitFWUpSendStartTime. A change
              // on either side needs to keep these positions aligned.
              _item = new BTEntryCameraInfo(_tmpShortSerialNumber,_tmpLocalName,_tmpProductName,_tmpSerialCameraName,_tmpPairingKeyBuffer,_tmpWakeUpFlag,_tmpBleProtocolVersion,_tmpYNumber,_tmpCameraImagePath,_tmpTransferState,_tmpSerialNumber,_tmpCameraSerialNumber,_tmpCameraID,_tmpSSID,_tmpMacAddress,_tmpCreateDateTime,_tmpBFirmwareUpdateState,_tmpBSupportImageResizeRate,_tmpBSupportIPTCSetting,_tmpProvideFeatures,_tmpSplitFWUpSendStartTime,_tmpDeviceAddress,_tmpIsREDDetect,_tmpIdentificationNumber,_tmpNeedsToUpdateApp);
              _result.add(_item);
            }
            // Marking success only after the loop means an exception while mapping any row rolls
            // back the read and returns nothing to the caller.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closing the cursor and releasing the pooled query both happen whether the mapping
            // succeeds or throws.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Ends the transaction in every case, after the cursor has already been closed.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns all rows in the table, ordered by createDateTime with the largest value first.
  @Override
  public Object getAll(final Continuation<? super List<BTEntryCameraInfo>> $completion) {
    // createDateTime is compared as text, so the newest row comes first only if the stored strings
    // sort lexically in time order. As text, "9" ranks above "10" in DESC order. SQLite treats
    // NULL as smallest, so rows with no createDateTime come last.
    final String _sql = "SELECT * FROM bt_entry_camera_info ORDER BY createDateTime DESC";
    // The query takes no arguments, so it is acquired with a count of zero and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The signal goes to execute as in get, and the Callable then follows the same transaction and
    // mapping steps.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<BTEntryCameraInfo>>() {
      @Override
      @NonNull
      public List<BTEntryCameraInfo> call() throws Exception {
        __db.beginTransaction();
        try {
          // This cursor query is given null rather than the signal created above, so only the
          // execute call receives the signal.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfShortSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "shortSerialNumber");
            final int _cursorIndexOfLocalName = CursorUtil.getColumnIndexOrThrow(_cursor, "localName");
            final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
            final int _cursorIndexOfSerialCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "serialCameraName");
            final int _cursorIndexOfPairingKeyBuffer = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingKeyBuffer");
            final int _cursorIndexOfWakeUpFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeUpFlag");
            final int _cursorIndexOfBleProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "bleProtocolVersion");
            final int _cursorIndexOfYNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "yNumber");
            final int _cursorIndexOfCameraImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraImagePath");
            final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transferState");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
            final int _cursorIndexOfCameraSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSerialNumber");
            final int _cursorIndexOfCameraID = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraID");
            final int _cursorIndexOfSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "SSID");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfCreateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createDateTime");
            final int _cursorIndexOfBFirmwareUpdateState = CursorUtil.getColumnIndexOrThrow(_cursor, "bFirmwareUpdateState");
            final int _cursorIndexOfBSupportImageResizeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "bSupportImageResizeRate");
            final int _cursorIndexOfBSupportIPTCSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "bSupportIPTCSetting");
            final int _cursorIndexOfSplitFWUpSendStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "splitFWUpSendStartTime");
            final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
            final int _cursorIndexOfIsREDDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "isREDDetect");
            final int _cursorIndexOfIdentificationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "identificationNumber");
            final int _cursorIndexOfNeedsToUpdateApp = CursorUtil.getColumnIndexOrThrow(_cursor, "needsToUpdateApp");
            final int _cursorIndexOfHasVital = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVital");
            final int _cursorIndexOfHasRemoteBoot = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRemoteBoot");
            // From here on, each row is mapped exactly as in get. A change to the entity's columns
            // has to be made in both places.
            final List<BTEntryCameraInfo> _result = new ArrayList<BTEntryCameraInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final BTEntryCameraInfo _item;
              final String _tmpShortSerialNumber;
              if (_cursor.isNull(_cursorIndexOfShortSerialNumber)) {
                _tmpShortSerialNumber = null;
              } else {
                _tmpShortSerialNumber = _cursor.getString(_cursorIndexOfShortSerialNumber);
              }
              final String _tmpLocalName;
              if (_cursor.isNull(_cursorIndexOfLocalName)) {
                _tmpLocalName = null;
              } else {
                _tmpLocalName = _cursor.getString(_cursorIndexOfLocalName);
              }
              final String _tmpProductName;
              if (_cursor.isNull(_cursorIndexOfProductName)) {
                _tmpProductName = null;
              } else {
                _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
              }
              final String _tmpSerialCameraName;
              if (_cursor.isNull(_cursorIndexOfSerialCameraName)) {
                _tmpSerialCameraName = null;
              } else {
                _tmpSerialCameraName = _cursor.getString(_cursorIndexOfSerialCameraName);
              }
              final ByteBuffer _tmpPairingKeyBuffer;
              _tmpPairingKeyBuffer = ByteBuffer.wrap(_cursor.getBlob(_cursorIndexOfPairingKeyBuffer));
              final int _tmpWakeUpFlag;
              _tmpWakeUpFlag = _cursor.getInt(_cursorIndexOfWakeUpFlag);
              final String _tmpBleProtocolVersion;
              if (_cursor.isNull(_cursorIndexOfBleProtocolVersion)) {
                _tmpBleProtocolVersion = null;
              } else {
                _tmpBleProtocolVersion = _cursor.getString(_cursorIndexOfBleProtocolVersion);
              }
              final String _tmpYNumber;
              if (_cursor.isNull(_cursorIndexOfYNumber)) {
                _tmpYNumber = null;
              } else {
                _tmpYNumber = _cursor.getString(_cursorIndexOfYNumber);
              }
              final String _tmpCameraImagePath;
              if (_cursor.isNull(_cursorIndexOfCameraImagePath)) {
                _tmpCameraImagePath = null;
              } else {
                _tmpCameraImagePath = _cursor.getString(_cursorIndexOfCameraImagePath);
              }
              final TransferState _tmpTransferState;
              _tmpTransferState = __TransferState_stringToEnum(_cursor.getString(_cursorIndexOfTransferState));
              final String _tmpSerialNumber;
              if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                _tmpSerialNumber = null;
              } else {
                _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
              }
              final String _tmpCameraSerialNumber;
              if (_cursor.isNull(_cursorIndexOfCameraSerialNumber)) {
                _tmpCameraSerialNumber = null;
              } else {
                _tmpCameraSerialNumber = _cursor.getString(_cursorIndexOfCameraSerialNumber);
              }
              final String _tmpCameraID;
              if (_cursor.isNull(_cursorIndexOfCameraID)) {
                _tmpCameraID = null;
              } else {
                _tmpCameraID = _cursor.getString(_cursorIndexOfCameraID);
              }
              final String _tmpSSID;
              if (_cursor.isNull(_cursorIndexOfSSID)) {
                _tmpSSID = null;
              } else {
                _tmpSSID = _cursor.getString(_cursorIndexOfSSID);
              }
              final String _tmpMacAddress;
              if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                _tmpMacAddress = null;
              } else {
                _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
              }
              final String _tmpCreateDateTime;
              if (_cursor.isNull(_cursorIndexOfCreateDateTime)) {
                _tmpCreateDateTime = null;
              } else {
                _tmpCreateDateTime = _cursor.getString(_cursorIndexOfCreateDateTime);
              }
              final boolean _tmpBFirmwareUpdateState;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBFirmwareUpdateState);
              _tmpBFirmwareUpdateState = _tmp != 0;
              final boolean _tmpBSupportImageResizeRate;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfBSupportImageResizeRate);
              _tmpBSupportImageResizeRate = _tmp_1 != 0;
              final boolean _tmpBSupportIPTCSetting;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfBSupportIPTCSetting);
              _tmpBSupportIPTCSetting = _tmp_2 != 0;
              final LocalDateTime _tmpSplitFWUpSendStartTime;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfSplitFWUpSendStartTime)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfSplitFWUpSendStartTime);
              }
              _tmpSplitFWUpSendStartTime = __converters.fromLocalDateTime(_tmp_3);
              final String _tmpDeviceAddress;
              if (_cursor.isNull(_cursorIndexOfDeviceAddress)) {
                _tmpDeviceAddress = null;
              } else {
                _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
              }
              final boolean _tmpIsREDDetect;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsREDDetect);
              _tmpIsREDDetect = _tmp_4 != 0;
              final int _tmpIdentificationNumber;
              _tmpIdentificationNumber = _cursor.getInt(_cursorIndexOfIdentificationNumber);
              final boolean _tmpNeedsToUpdateApp;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfNeedsToUpdateApp);
              _tmpNeedsToUpdateApp = _tmp_5 != 0;
              final boolean _tmpHasVital;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfHasVital);
              _tmpHasVital = _tmp_6 != 0;
              final boolean _tmpHasRemoteBoot;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfHasRemoteBoot);
              _tmpHasRemoteBoot = _tmp_7 != 0;
              final ProvideFeatures _tmpProvideFeatures = new ProvideFeatures(_tmpHasVital, _tmpHasRemoteBoot);
              // Same argument order as in get, with ProvideFeatures placed between
              // bSupportIPTCSetting and splitFWUpSendStartTime.
              _item = new BTEntryCameraInfo(_tmpShortSerialNumber,_tmpLocalName,_tmpProductName,_tmpSerialCameraName,_tmpPairingKeyBuffer,_tmpWakeUpFlag,_tmpBleProtocolVersion,_tmpYNumber,_tmpCameraImagePath,_tmpTransferState,_tmpSerialNumber,_tmpCameraSerialNumber,_tmpCameraID,_tmpSSID,_tmpMacAddress,_tmpCreateDateTime,_tmpBFirmwareUpdateState,_tmpBSupportImageResizeRate,_tmpBSupportIPTCSetting,_tmpProvideFeatures,_tmpSplitFWUpSendStartTime,_tmpDeviceAddress,_tmpIsREDDetect,_tmpIdentificationNumber,_tmpNeedsToUpdateApp);
              _result.add(_item);
            }
            // As in get, success is marked only once every row has been converted.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // Returns the zero-argument query to the pool after the cursor is closed.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes every row whose cameraID appears in the array, in one statement. The number of deleted
  // rows is not returned.
  @Override
  public Object delete(final String[] cameraID, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The SQL is built on each call because the number of placeholders depends on the array
        // length. For three IDs it becomes `DELETE ... WHERE cameraID IN (?,?,?)`.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM bt_entry_camera_info WHERE cameraID IN (");
        final int _inputSize = cameraID.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh on each call and is not pooled, unlike the shared clear
        // statement.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Placeholders are numbered from 1, so the index is incremented before each bind, and
        // element k of the array goes to parameter k plus 1.
        int _argIndex = 0;
        for (String _item : cameraID) {
          _argIndex++;
          // A null element binds NULL, which an IN list never matches, so that element removes
          // nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
        }
        // Compilation and binding happen before the transaction begins. Only the execution is
        // inside it and rolled back on failure.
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

  // Maps each TransferState constant to the text stored in the transferState column and is the
  // exact inverse of __TransferState_stringToEnum. Renaming a constant or its stored text means
  // changing both switches, because rows already saved would otherwise fail to read back.
  private String __TransferState_enumToString(@NonNull final TransferState _value) {
    switch (_value) {
      case UnTransferable:
        return "UnTransferable";
      case Transferable:
        return "Transferable";
      // Reached for any constant not listed above, so adding a TransferState value without a case
      // here makes insert and update throw.
      default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Parses the stored text back into a TransferState. The match is exact and case-sensitive, so a
  // stored "transferable" in lower case throws.
  private TransferState __TransferState_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "UnTransferable":
        return TransferState.UnTransferable;
      case "Transferable":
        return TransferState.Transferable;
      // The exception propagates out of the reading loop, so one row with an unexpected value
      // fails the whole get or getAll call.
      default:
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Reports no converters that Room must supply from outside, since this class creates its own
  // Converters in a field initializer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
