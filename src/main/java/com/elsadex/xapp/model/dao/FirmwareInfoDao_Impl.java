/*
 * Maps FirmwareInfo objects to and from rows of the firmware_info SQLite table through Room,
 * implementing FirmwareInfoDao. The constructor prepares an insert adapter, a delete adapter and a
 * full-row update adapter, which both match rows by fwProductName, plus one shared statement that
 * empties the table. The suspend methods insert, delete, update, clear and getAll each hand their
 * work to CoroutinesRoom.execute. Each one opens its own explicit transaction and marks it
 * successful only after its statement finishes, so a thrown exception rolls the change back. One
 * Converters instance translates the download date and the FWUpState tooltip field in both
 * directions.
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

import com.elsadex.xapp.model.entity.FWUpState;
import com.elsadex.xapp.model.entity.FirmwareInfo;
import com.elsadex.xapp.model.room.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FirmwareInfoDao_Impl implements FirmwareInfoDao {
  /**
   * Database that every adapter and statement is bound to; it also provides the begin,
   * mark-successful and end transaction calls used by each method.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert; it extends SharedSQLiteStatement,
   * so its prepared statement is reused between calls instead of being rebuilt.
   */
  private final EntityInsertionAdapter<FirmwareInfo> __insertionAdapterOfFirmwareInfo;

  /**
   * Shared by the insert and update binders and by getAll. Writes and reads must use matching
   * pairs, dateToTimestamp with fromTimestamp and fwUpStateToInt with fromFwUpState, or stored
   * values will not round-trip.
   */
  private final Converters __converters = new Converters();

  /**
   * Deletes by fwProductName only; every other field of the passed object is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<FirmwareInfo> __deletionAdapterOfFirmwareInfo;

  /**
   * Rewrites every column of the row whose fwProductName equals the passed object's name.
   */
  private final EntityDeletionOrUpdateAdapter<FirmwareInfo> __updateAdapterOfFirmwareInfo;

  /**
   * Reusable statement for clear(); each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only builds the adapters and the SQL text they use; no row is read or written until one of the
   * methods below runs.
   */
  public FirmwareInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFirmwareInfo = new EntityInsertionAdapter<FirmwareInfo>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR ABORT makes a row that breaks a table constraint fail the statement; the
        // exception leaves insert() and its transaction rolls back. The 23 placeholders are filled
        // by bind() in exactly this column order.
        return "INSERT OR ABORT INTO `firmware_info` (`fwProductName`,`fwType`,`fwVersion`,`fwSize`,`fwFileName`,`Sha256`,`url`,`downloadDate`,`fwFullPath`,`UpdateInfo_EN`,`UpdateInfo_JA`,`UpdateInfo_DE`,`UpdateInfo_EN_rGB`,`UpdateInfo_ES`,`UpdateInfo_FR`,`UpdateInfo_IN`,`UpdateInfo_IT`,`UpdateInfo_KO`,`UpdateInfo_RU`,`UpdateInfo_TH`,`UpdateInfo_TR`,`UpdateInfo_ZH_rCN`,`displayFWTooltip`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indexes start at 1 and must follow the column list in createQuery(), so adding
      // or reordering a column means changing both. Nullable text fields go through bindNull
      // because bindString does not take null.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final FirmwareInfo value) {
        if (value.getFwProductName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFwProductName());
        }
        // fwType and fwSize are ints widened to long for bindLong, while fwVersion is bound as a
        // double, so a version such as 1.2 keeps its fraction.
        stmt.bindLong(2, value.getFwType());
        stmt.bindDouble(3, value.getFwVersion());
        stmt.bindLong(4, value.getFwSize());
        if (value.getFwFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFwFileName());
        }
        if (value.getSha256() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSha256());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
        // The date goes in as the number the converter produces; getAll turns it back with
        // fromTimestamp.
        stmt.bindLong(8, __converters.dateToTimestamp(value.getDownloadDate()));
        if (value.getFwFullPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFwFullPath());
        }
        if (value.getUpdateInfo_EN() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUpdateInfo_EN());
        }
        if (value.getUpdateInfo_JA() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdateInfo_JA());
        }
        if (value.getUpdateInfo_DE() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUpdateInfo_DE());
        }
        if (value.getUpdateInfo_EN_rGB() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdateInfo_EN_rGB());
        }
        if (value.getUpdateInfo_ES() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdateInfo_ES());
        }
        if (value.getUpdateInfo_FR() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUpdateInfo_FR());
        }
        if (value.getUpdateInfo_IN() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUpdateInfo_IN());
        }
        if (value.getUpdateInfo_IT() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUpdateInfo_IT());
        }
        if (value.getUpdateInfo_KO() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUpdateInfo_KO());
        }
        if (value.getUpdateInfo_RU() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUpdateInfo_RU());
        }
        if (value.getUpdateInfo_TH() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUpdateInfo_TH());
        }
        if (value.getUpdateInfo_TR() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUpdateInfo_TR());
        }
        if (value.getUpdateInfo_ZH_rCN() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUpdateInfo_ZH_rCN());
        }
        // The FWUpState value is stored as the integer from fwUpStateToInt; getAll reverses it
        // with fromFwUpState.
        stmt.bindLong(23, __converters.fwUpStateToInt(value.getDisplayFWTooltip()));
      }
    };
    this.__deletionAdapterOfFirmwareInfo = new EntityDeletionOrUpdateAdapter<FirmwareInfo>(__db) {
      @Override
      protected String createQuery() {
        // Matches on fwProductName alone. If the name is null, the bound NULL makes `= ?` false
        // for every row under SQL comparison rules, so nothing is deleted.
        return "DELETE FROM `firmware_info` WHERE `fwProductName` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final FirmwareInfo value) {
        if (value.getFwProductName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFwProductName());
        }
      }
    };
    this.__updateAdapterOfFirmwareInfo = new EntityDeletionOrUpdateAdapter<FirmwareInfo>(__db) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT fails the statement on a constraint violation. Index 24 is the WHERE
        // value, and it is the same name bound in SET at index 1, so an update can only target the
        // row already carrying that name; if no row matches, zero rows change and no error is
        // raised.
        return "UPDATE OR ABORT `firmware_info` SET `fwProductName` = ?,`fwType` = ?,`fwVersion` = ?,`fwSize` = ?,`fwFileName` = ?,`Sha256` = ?,`url` = ?,`downloadDate` = ?,`fwFullPath` = ?,`UpdateInfo_EN` = ?,`UpdateInfo_JA` = ?,`UpdateInfo_DE` = ?,`UpdateInfo_EN_rGB` = ?,`UpdateInfo_ES` = ?,`UpdateInfo_FR` = ?,`UpdateInfo_IN` = ?,`UpdateInfo_IT` = ?,`UpdateInfo_KO` = ?,`UpdateInfo_RU` = ?,`UpdateInfo_TH` = ?,`UpdateInfo_TR` = ?,`UpdateInfo_ZH_rCN` = ?,`displayFWTooltip` = ? WHERE `fwProductName` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final FirmwareInfo value) {
        if (value.getFwProductName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFwProductName());
        }
        stmt.bindLong(2, value.getFwType());
        stmt.bindDouble(3, value.getFwVersion());
        stmt.bindLong(4, value.getFwSize());
        if (value.getFwFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFwFileName());
        }
        if (value.getSha256() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSha256());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
        stmt.bindLong(8, __converters.dateToTimestamp(value.getDownloadDate()));
        if (value.getFwFullPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFwFullPath());
        }
        if (value.getUpdateInfo_EN() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUpdateInfo_EN());
        }
        if (value.getUpdateInfo_JA() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdateInfo_JA());
        }
        if (value.getUpdateInfo_DE() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUpdateInfo_DE());
        }
        if (value.getUpdateInfo_EN_rGB() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdateInfo_EN_rGB());
        }
        if (value.getUpdateInfo_ES() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdateInfo_ES());
        }
        if (value.getUpdateInfo_FR() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUpdateInfo_FR());
        }
        if (value.getUpdateInfo_IN() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUpdateInfo_IN());
        }
        if (value.getUpdateInfo_IT() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUpdateInfo_IT());
        }
        if (value.getUpdateInfo_KO() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUpdateInfo_KO());
        }
        if (value.getUpdateInfo_RU() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUpdateInfo_RU());
        }
        if (value.getUpdateInfo_TH() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUpdateInfo_TH());
        }
        if (value.getUpdateInfo_TR() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUpdateInfo_TR());
        }
        if (value.getUpdateInfo_ZH_rCN() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUpdateInfo_ZH_rCN());
        }
        stmt.bindLong(23, __converters.fwUpStateToInt(value.getDisplayFWTooltip()));
        // Binds the name again for the WHERE clause; with a null name, as with delete, no row
        // matches.
        if (value.getFwProductName() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getFwProductName());
        }
      }
    };
    // Takes no arguments, so one SQL text without placeholders serves every call.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed.
        final String _query = "DELETE FROM firmware_info";
        return _query;
      }
    };
  }

  /**
   * The Object return and the Continuation parameter are how a Kotlin suspend function appears
   * from Java; CoroutinesRoom.execute returns either the finished Unit or a suspension marker. The
   * true flag asks Room to run the block as a transaction, and the explicit calls inside set the
   * transaction boundaries.
   */
  @Override
  public Object insert(final FirmwareInfo firmwareInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // beginTransaction sits before the try so endTransaction in finally only runs for a
        // transaction that actually began. If the insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFirmwareInfo.insert(firmwareInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Same transaction pattern as insert. handle() returns the count of removed rows but it is
   * dropped, so deleting a name that is not stored completes without any signal.
   */
  @Override
  public Object delete(final FirmwareInfo firmwareInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfFirmwareInfo.handle(firmwareInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Same transaction pattern; the affected-row count from handle() is discarded, so a caller
   * cannot tell whether a row matched.
   */
  @Override
  public Object update(final FirmwareInfo firmwareInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfFirmwareInfo.handle(firmwareInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Empties the table in one statement within a transaction.
   */
  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in the outer finally, so the statement goes
        // back for reuse even when beginning or running the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of removed rows, which is ignored; on an
            // empty table it is 0 and the call still succeeds.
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

  /**
   * The query and cancellation signal are created before execution starts, and the signal lets the
   * running SQLite query be cancelled along with the coroutine. When the table has no rows the
   * result is an empty list, not null.
   */
  @Override
  public Object getAll(final Continuation<? super List<FirmwareInfo>> $completion) {
    final String _sql = "SELECT * FROM firmware_info";
    // 0 is the number of bind arguments, since the SQL has no placeholders. The pooled query
    // object is released in the finally below, after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<FirmwareInfo>>() {
      @Override
      @NonNull
      public List<FirmwareInfo> call() throws Exception {
        __db.beginTransaction();
        try {
          // The false flag skips copying the cursor into memory first, so rows are read directly
          // from the live cursor inside the transaction.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
          try {
            // Column positions are looked up once by name, before the loop. Each lookup throws
            // IllegalArgumentException if the result lacks that column, so a table whose column
            // names differ from these strings fails here instead of returning misread data.
            final int _cursorIndexOfFwProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "fwProductName");
            final int _cursorIndexOfFwType = CursorUtil.getColumnIndexOrThrow(_cursor, "fwType");
            final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
            final int _cursorIndexOfFwSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fwSize");
            final int _cursorIndexOfFwFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fwFileName");
            final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "Sha256");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadDate");
            final int _cursorIndexOfFwFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fwFullPath");
            final int _cursorIndexOfUpdateInfoEN = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_EN");
            final int _cursorIndexOfUpdateInfoJA = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_JA");
            final int _cursorIndexOfUpdateInfoDE = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_DE");
            final int _cursorIndexOfUpdateInfoENRGB = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_EN_rGB");
            final int _cursorIndexOfUpdateInfoES = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_ES");
            final int _cursorIndexOfUpdateInfoFR = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_FR");
            final int _cursorIndexOfUpdateInfoIN = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_IN");
            final int _cursorIndexOfUpdateInfoIT = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_IT");
            final int _cursorIndexOfUpdateInfoKO = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_KO");
            final int _cursorIndexOfUpdateInfoRU = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_RU");
            final int _cursorIndexOfUpdateInfoTH = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_TH");
            final int _cursorIndexOfUpdateInfoTR = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_TR");
            final int _cursorIndexOfUpdateInfoZHRCN = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateInfo_ZH_rCN");
            final int _cursorIndexOfDisplayFWTooltip = CursorUtil.getColumnIndexOrThrow(_cursor, "displayFWTooltip");
            // Sized from getCount so adding rows never regrows the list; for an empty table the
            // loop body never runs.
            final List<FirmwareInfo> _result = new ArrayList<FirmwareInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final FirmwareInfo _item;
              final String _tmpFwProductName;
              // Each nullable text column is checked with isNull first, so a SQL NULL becomes a
              // Java null rather than going through getString.
              if (_cursor.isNull(_cursorIndexOfFwProductName)) {
                _tmpFwProductName = null;
              } else {
                _tmpFwProductName = _cursor.getString(_cursorIndexOfFwProductName);
              }
              final int _tmpFwType;
              // Primitive columns are read without a null check.
              _tmpFwType = _cursor.getInt(_cursorIndexOfFwType);
              final double _tmpFwVersion;
              _tmpFwVersion = _cursor.getDouble(_cursorIndexOfFwVersion);
              final int _tmpFwSize;
              _tmpFwSize = _cursor.getInt(_cursorIndexOfFwSize);
              final String _tmpFwFileName;
              if (_cursor.isNull(_cursorIndexOfFwFileName)) {
                _tmpFwFileName = null;
              } else {
                _tmpFwFileName = _cursor.getString(_cursorIndexOfFwFileName);
              }
              final String _tmpSha256;
              if (_cursor.isNull(_cursorIndexOfSha256)) {
                _tmpSha256 = null;
              } else {
                _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
              }
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final long _tmp;
              // The stored number is turned back into a Date by the converter paired with the one
              // used on write.
              _tmp = _cursor.getLong(_cursorIndexOfDownloadDate);
              final Date _tmpDownloadDate;
              _tmpDownloadDate = __converters.fromTimestamp(_tmp);
              final String _tmpFwFullPath;
              if (_cursor.isNull(_cursorIndexOfFwFullPath)) {
                _tmpFwFullPath = null;
              } else {
                _tmpFwFullPath = _cursor.getString(_cursorIndexOfFwFullPath);
              }
              final String _tmpUpdateInfo_EN;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoEN)) {
                _tmpUpdateInfo_EN = null;
              } else {
                _tmpUpdateInfo_EN = _cursor.getString(_cursorIndexOfUpdateInfoEN);
              }
              final String _tmpUpdateInfo_JA;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoJA)) {
                _tmpUpdateInfo_JA = null;
              } else {
                _tmpUpdateInfo_JA = _cursor.getString(_cursorIndexOfUpdateInfoJA);
              }
              final String _tmpUpdateInfo_DE;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoDE)) {
                _tmpUpdateInfo_DE = null;
              } else {
                _tmpUpdateInfo_DE = _cursor.getString(_cursorIndexOfUpdateInfoDE);
              }
              final String _tmpUpdateInfo_EN_rGB;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoENRGB)) {
                _tmpUpdateInfo_EN_rGB = null;
              } else {
                _tmpUpdateInfo_EN_rGB = _cursor.getString(_cursorIndexOfUpdateInfoENRGB);
              }
              final String _tmpUpdateInfo_ES;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoES)) {
                _tmpUpdateInfo_ES = null;
              } else {
                _tmpUpdateInfo_ES = _cursor.getString(_cursorIndexOfUpdateInfoES);
              }
              final String _tmpUpdateInfo_FR;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoFR)) {
                _tmpUpdateInfo_FR = null;
              } else {
                _tmpUpdateInfo_FR = _cursor.getString(_cursorIndexOfUpdateInfoFR);
              }
              final String _tmpUpdateInfo_IN;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoIN)) {
                _tmpUpdateInfo_IN = null;
              } else {
                _tmpUpdateInfo_IN = _cursor.getString(_cursorIndexOfUpdateInfoIN);
              }
              final String _tmpUpdateInfo_IT;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoIT)) {
                _tmpUpdateInfo_IT = null;
              } else {
                _tmpUpdateInfo_IT = _cursor.getString(_cursorIndexOfUpdateInfoIT);
              }
              final String _tmpUpdateInfo_KO;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoKO)) {
                _tmpUpdateInfo_KO = null;
              } else {
                _tmpUpdateInfo_KO = _cursor.getString(_cursorIndexOfUpdateInfoKO);
              }
              final String _tmpUpdateInfo_RU;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoRU)) {
                _tmpUpdateInfo_RU = null;
              } else {
                _tmpUpdateInfo_RU = _cursor.getString(_cursorIndexOfUpdateInfoRU);
              }
              final String _tmpUpdateInfo_TH;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoTH)) {
                _tmpUpdateInfo_TH = null;
              } else {
                _tmpUpdateInfo_TH = _cursor.getString(_cursorIndexOfUpdateInfoTH);
              }
              final String _tmpUpdateInfo_TR;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoTR)) {
                _tmpUpdateInfo_TR = null;
              } else {
                _tmpUpdateInfo_TR = _cursor.getString(_cursorIndexOfUpdateInfoTR);
              }
              final String _tmpUpdateInfo_ZH_rCN;
              if (_cursor.isNull(_cursorIndexOfUpdateInfoZHRCN)) {
                _tmpUpdateInfo_ZH_rCN = null;
              } else {
                _tmpUpdateInfo_ZH_rCN = _cursor.getString(_cursorIndexOfUpdateInfoZHRCN);
              }
              final int _tmp_1;
              // The stored integer is turned back into FWUpState, mirroring fwUpStateToInt in the
              // binders.
              _tmp_1 = _cursor.getInt(_cursorIndexOfDisplayFWTooltip);
              final FWUpState _tmpDisplayFWTooltip;
              _tmpDisplayFWTooltip = __converters.fromFwUpState(_tmp_1);
              // Constructor arguments follow the table's column order. A column added to the
              // entity must be read above and passed here in its position.
              _item = new FirmwareInfo(_tmpFwProductName,_tmpFwType,_tmpFwVersion,_tmpFwSize,_tmpFwFileName,_tmpSha256,_tmpUrl,_tmpDownloadDate,_tmpFwFullPath,_tmpUpdateInfo_EN,_tmpUpdateInfo_JA,_tmpUpdateInfo_DE,_tmpUpdateInfo_EN_rGB,_tmpUpdateInfo_ES,_tmpUpdateInfo_FR,_tmpUpdateInfo_IN,_tmpUpdateInfo_IT,_tmpUpdateInfo_KO,_tmpUpdateInfo_RU,_tmpUpdateInfo_TH,_tmpUpdateInfo_TR,_tmpUpdateInfo_ZH_rCN,_tmpDisplayFWTooltip);
              _result.add(_item);
            }
            // Marked successful only after every row is built. If any read or conversion throws
            // first, the transaction ends without being marked successful, which for this read
            // changes no data.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the pooled query released on every path, including
            // exceptions and cancellation.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns no converter classes, so nothing has to be supplied from outside; the Converters this
   * DAO uses is the one created by its own field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
