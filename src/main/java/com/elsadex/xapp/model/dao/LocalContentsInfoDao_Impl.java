/*
 * Room data access for the local_contents_info table, built on one RoomDatabase and three reusable
 * statements that the constructor prepares. Writes go through a transaction: insert() adds a whole
 * batch through the insertion adapter, three methods reuse a prepared statement to set one row's
 * labels, clear every row's labels or delete every row, and deleteByFilePaths builds its own
 * statement sized to the list it gets. Reads turn cursor rows into objects: a filtered, paged list
 * of path, date and type, every row with labels, or the first integer of a query the caller
 * supplies. Each method calls assertNotSuspendingTransaction before it touches the database.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elsadex.xapp.model.entity.LocalContentsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LocalContentsInfoDao_Impl implements LocalContentsInfoDao {
  /**
   * Shared by every method: it compiles the statements, runs the queries and opens and closes the
   * transactions.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for insert(); created once in the constructor and reused for every
   * batch.
   */
  private final EntityInsertionAdapter<LocalContentsInfo> __insertionAdapterOfLocalContentsInfo;

  /**
   * Pooled statements: each call acquires one, binds it if needed, runs it and releases it in a
   * finally block, so the next call can reuse the compiled SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLabels;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLabelsAllNull;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only creates the adapter and statement holders; the SQL strings in them are supplied through
   * createQuery on demand.
   */
  public LocalContentsInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalContentsInfo = new EntityInsertionAdapter<LocalContentsInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id, while any other
        // id is stored as given. For example, id 0 gets the next free id, and id 7 is inserted as
        // 7. OR ABORT makes a clash on an existing key throw instead of replacing that row.
        return "INSERT OR ABORT INTO `local_contents_info` (`id`,`filePath`,`isTransferred`,`isSupportedInnerAppDB`,`subjectType`,`subjectCredibility`,`fileType`,`captureDate`,`captureTime`,`cameraName`,`lensName`,`filmSimulation`,`is2in1`,`fileTypeRight`,`captureDateRight`,`captureTimeRight`,`cameraNameRight`,`lensNameRight`,`filmSimulationRight`,`labels`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final LocalContentsInfo value) {
        // The bind indexes 1 to 20 must follow the column list in createQuery one for one. If a
        // column is added to only one of the two, values shift into the wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        // Booleans are stored as 1 or 0 because SQLite has no boolean type. The readers below turn
        // any nonzero value back into true.
        final int _tmp = value.isTransferred() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1 = value.isSupportedInnerAppDB() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getSubjectType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubjectType());
        }
        // The float is widened to double for binding and read back with getFloat.
        stmt.bindDouble(6, value.getSubjectCredibility());
        stmt.bindLong(7, value.getFileType());
        if (value.getCaptureDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCaptureDate());
        }
        if (value.getCaptureTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCaptureTime());
        }
        if (value.getCameraName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCameraName());
        }
        if (value.getLensName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLensName());
        }
        if (value.getFilmSimulation() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFilmSimulation());
        }
        final int _tmp_2 = value.is2in1() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        // Unlike fileType, which is bound as a long, the right-hand file type is bound as text, or
        // NULL when absent.
        if (value.getFileTypeRight() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFileTypeRight());
        }
        if (value.getCaptureDateRight() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCaptureDateRight());
        }
        if (value.getCaptureTimeRight() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCaptureTimeRight());
        }
        if (value.getCameraNameRight() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCameraNameRight());
        }
        if (value.getLensNameRight() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLensNameRight());
        }
        if (value.getFilmSimulationRight() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getFilmSimulationRight());
        }
        if (value.getLabels() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLabels());
        }
      }
    };
    // Sets the labels of the one row whose id matches. An id that matches no row changes nothing
    // and raises no error.
    this.__preparedStmtOfUpdateLabels = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "UPDATE local_contents_info SET labels = ? WHERE id = ?";
        return _query;
      }
    };
    // Sets labels to NULL on every row. No WHERE clause is used, so no argument is bound.
    this.__preparedStmtOfUpdateLabelsAllNull = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "UPDATE local_contents_info SET labels = null";
        return _query;
      }
    };
    // Removes every row of the table in one statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_contents_info";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction and returns the new row ids in list order. If one
   * insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the rows the
   * batch already wrote.
   */
  @Override
  public List<Long> insert(final List<LocalContentsInfo> localImageInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfLocalContentsInfo.insertAndReturnIdsList(localImageInfos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A null labels value is bound as NULL. For that row, this has the same effect as
   * updateLabelsAllNull.
   */
  @Override
  public void updateLabels(final long id, final String labels) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLabels.acquire();
    int _argIndex = 1;
    if (labels == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, labels);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // The outer finally releases the statement to the pool even when the update or the transaction
    // throws. Without it, later calls could not reuse the statement.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLabels.release(_stmt);
    }
  }

  /**
   * Same acquire, run in transaction, release sequence as updateLabels, with nothing to bind.
   */
  @Override
  public void updateLabelsAllNull() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLabelsAllNull.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLabelsAllNull.release(_stmt);
    }
  }

  /**
   * The deletion runs inside a transaction and is undone if it throws before
   * setTransactionSuccessful.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Each filter is skipped when its argument is null, through the form "? IS NULL OR condition".
   * Because of this, every argument is bound once for each place it appears. mediaType true keeps
   * fileType 1 or 3, false keeps 4 or 5, and null keeps any type. Each IN (?) has a single
   * placeholder, so it matches a column equal to the whole bound string.
   */
  @Override
  public List<FilePathAndDate> getFilePathAndDateByContentsInfo(final Boolean isTransferred,
      final Boolean mediaType, final String cameraNames, final String lensNames,
      final String filmSimulations, final String captureDate, final int limit, final int offset) {
    // Rows sort by newest captureDate first, then captureDateRight descending and captureTime
    // descending. captureTimeRight has no direction, so it is ascending. LIMIT and OFFSET then
    // pick one page. For example, limit 50 with offset 100 returns rows 101 to 150 of that order.
    final String _sql = "\n"
            + "        SELECT filePath,captureDate,captureDateRight,fileType FROM local_contents_info \n"
            + "        WHERE (? IS NULL OR isTransferred = ?)\n"
            + "        AND (? IS NULL OR \n"
            + "               (? = 1 AND fileType IN (1, 3)) OR \n"
            + "               (? = 0 AND fileType IN (4, 5)))\n"
            + "        AND (? IS NULL OR cameraName IN (?) OR cameraNameRight IN (?))\n"
            + "        AND (? IS NULL OR lensName IN (?) OR lensNameRight IN (?))\n"
            + "        AND (? IS NULL OR filmSimulation IN (?) OR filmSimulationRight IN (?))\n"
            + "        AND (? IS NULL OR captureDate = ? OR captureDateRight = ?)\n"
            + "        ORDER BY captureDate DESC, captureDateRight DESC, captureTime DESC , captureTimeRight\n"
            + "        LIMIT ? OFFSET ?\n"
            + "    ";
    // 19 placeholders: isTransferred appears 2 times, mediaType 3 times, cameras, lenses, film
    // simulations and captureDate 3 times each, plus 1 for LIMIT and 1 for OFFSET. The total is 2
    // + 3 + 12 + 2 = 19.
    final int _argCount = 19;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null Boolean binds NULL to both isTransferred slots. "NULL IS NULL" is then true, so the
    // transfer filter lets every row through.
    if (isTransferred == null) {
      _statement.bindNull(_argIndex);
    } else {
      final int _tmp = isTransferred ? 1 : 0;
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (isTransferred == null) {
      _statement.bindNull(_argIndex);
    } else {
      final int _tmp_1 = isTransferred ? 1 : 0;
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    if (mediaType == null) {
      _statement.bindNull(_argIndex);
    } else {
      final int _tmp_2 = mediaType ? 1 : 0;
      _statement.bindLong(_argIndex, _tmp_2);
    }
    _argIndex = 4;
    if (mediaType == null) {
      _statement.bindNull(_argIndex);
    } else {
      final int _tmp_3 = mediaType ? 1 : 0;
      _statement.bindLong(_argIndex, _tmp_3);
    }
    // The third mediaType slot feeds the "? = 0" branch. Binding true (1) there makes that branch
    // false, so only fileType 1 or 3 can pass.
    _argIndex = 5;
    if (mediaType == null) {
      _statement.bindNull(_argIndex);
    } else {
      final int _tmp_4 = mediaType ? 1 : 0;
      _statement.bindLong(_argIndex, _tmp_4);
    }
    _argIndex = 6;
    if (cameraNames == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cameraNames);
    }
    _argIndex = 7;
    if (cameraNames == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cameraNames);
    }
    _argIndex = 8;
    if (cameraNames == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cameraNames);
    }
    _argIndex = 9;
    if (lensNames == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lensNames);
    }
    _argIndex = 10;
    if (lensNames == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lensNames);
    }
    _argIndex = 11;
    if (lensNames == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lensNames);
    }
    _argIndex = 12;
    if (filmSimulations == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filmSimulations);
    }
    _argIndex = 13;
    if (filmSimulations == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filmSimulations);
    }
    _argIndex = 14;
    if (filmSimulations == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filmSimulations);
    }
    // The date must equal either the left or the right capture date exactly, as a string
    // comparison.
    _argIndex = 15;
    if (captureDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, captureDate);
    }
    _argIndex = 16;
    if (captureDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, captureDate);
    }
    _argIndex = 17;
    if (captureDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, captureDate);
    }
    // limit and offset are plain ints and always bound, so paging cannot be switched off with
    // null.
    _argIndex = 18;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 19;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sizing the list from getCount avoids regrowing it while rows are copied.
      final List<FilePathAndDate> _result = new ArrayList<FilePathAndDate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpFilePath;
        if (_cursor.isNull(0)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(0);
        }
        final String _tmpCaptureDate;
        if (_cursor.isNull(1)) {
          _tmpCaptureDate = null;
        } else {
          _tmpCaptureDate = _cursor.getString(1);
        }
        final int _tmpFileType;
        // Columns are read by position in the SELECT list: 0 is filePath, 1 is captureDate and 3
        // is fileType. Reordering the SELECT without changing these indexes reads the wrong
        // columns.
        _tmpFileType = _cursor.getInt(3);
        // Each result carries only the path, the left capture date and the numeric file type.
        final FilePathAndDate _item = new FilePathAndDate(_tmpFilePath,_tmpCaptureDate,_tmpFileType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and then the query object goes back to Room's pool. Both steps
      // run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns complete entities for every row whose labels column holds a value. The rows come in no
   * set order, because the query has no ORDER BY.
   */
  @Override
  public List<LocalContentsInfo> getSubjectAnalysisRegistData() {
    final String _sql = "SELECT * FROM local_contents_info WHERE labels IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the table lacks a column, which fails fast on a mismatch between the table and the
      // entity.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsTransferred = CursorUtil.getColumnIndexOrThrow(_cursor, "isTransferred");
      final int _cursorIndexOfIsSupportedInnerAppDB = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupportedInnerAppDB");
      final int _cursorIndexOfSubjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectType");
      final int _cursorIndexOfSubjectCredibility = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectCredibility");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfCaptureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "captureDate");
      final int _cursorIndexOfCaptureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "captureTime");
      final int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraName");
      final int _cursorIndexOfLensName = CursorUtil.getColumnIndexOrThrow(_cursor, "lensName");
      final int _cursorIndexOfFilmSimulation = CursorUtil.getColumnIndexOrThrow(_cursor, "filmSimulation");
      final int _cursorIndexOfIs2in1 = CursorUtil.getColumnIndexOrThrow(_cursor, "is2in1");
      final int _cursorIndexOfFileTypeRight = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTypeRight");
      final int _cursorIndexOfCaptureDateRight = CursorUtil.getColumnIndexOrThrow(_cursor, "captureDateRight");
      final int _cursorIndexOfCaptureTimeRight = CursorUtil.getColumnIndexOrThrow(_cursor, "captureTimeRight");
      final int _cursorIndexOfCameraNameRight = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraNameRight");
      final int _cursorIndexOfLensNameRight = CursorUtil.getColumnIndexOrThrow(_cursor, "lensNameRight");
      final int _cursorIndexOfFilmSimulationRight = CursorUtil.getColumnIndexOrThrow(_cursor, "filmSimulationRight");
      final int _cursorIndexOfLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "labels");
      final List<LocalContentsInfo> _result = new ArrayList<LocalContentsInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocalContentsInfo _item;
        final int _tmpId;
        // The id is read as an int even though insert() binds it as a long.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final boolean _tmpIsTransferred;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTransferred);
        // Any nonzero stored value maps to true, so only 0 reads as false.
        _tmpIsTransferred = _tmp != 0;
        final boolean _tmpIsSupportedInnerAppDB;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSupportedInnerAppDB);
        _tmpIsSupportedInnerAppDB = _tmp_1 != 0;
        final String _tmpSubjectType;
        if (_cursor.isNull(_cursorIndexOfSubjectType)) {
          _tmpSubjectType = null;
        } else {
          _tmpSubjectType = _cursor.getString(_cursorIndexOfSubjectType);
        }
        final float _tmpSubjectCredibility;
        // The stored value was bound as a double, so it may lose precision when read back as a
        // float.
        _tmpSubjectCredibility = _cursor.getFloat(_cursorIndexOfSubjectCredibility);
        final int _tmpFileType;
        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        final String _tmpCaptureDate;
        if (_cursor.isNull(_cursorIndexOfCaptureDate)) {
          _tmpCaptureDate = null;
        } else {
          _tmpCaptureDate = _cursor.getString(_cursorIndexOfCaptureDate);
        }
        final String _tmpCaptureTime;
        if (_cursor.isNull(_cursorIndexOfCaptureTime)) {
          _tmpCaptureTime = null;
        } else {
          _tmpCaptureTime = _cursor.getString(_cursorIndexOfCaptureTime);
        }
        final String _tmpCameraName;
        if (_cursor.isNull(_cursorIndexOfCameraName)) {
          _tmpCameraName = null;
        } else {
          _tmpCameraName = _cursor.getString(_cursorIndexOfCameraName);
        }
        final String _tmpLensName;
        if (_cursor.isNull(_cursorIndexOfLensName)) {
          _tmpLensName = null;
        } else {
          _tmpLensName = _cursor.getString(_cursorIndexOfLensName);
        }
        final String _tmpFilmSimulation;
        if (_cursor.isNull(_cursorIndexOfFilmSimulation)) {
          _tmpFilmSimulation = null;
        } else {
          _tmpFilmSimulation = _cursor.getString(_cursorIndexOfFilmSimulation);
        }
        final boolean _tmpIs2in1;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIs2in1);
        _tmpIs2in1 = _tmp_2 != 0;
        final String _tmpFileTypeRight;
        if (_cursor.isNull(_cursorIndexOfFileTypeRight)) {
          _tmpFileTypeRight = null;
        } else {
          _tmpFileTypeRight = _cursor.getString(_cursorIndexOfFileTypeRight);
        }
        final String _tmpCaptureDateRight;
        if (_cursor.isNull(_cursorIndexOfCaptureDateRight)) {
          _tmpCaptureDateRight = null;
        } else {
          _tmpCaptureDateRight = _cursor.getString(_cursorIndexOfCaptureDateRight);
        }
        final String _tmpCaptureTimeRight;
        if (_cursor.isNull(_cursorIndexOfCaptureTimeRight)) {
          _tmpCaptureTimeRight = null;
        } else {
          _tmpCaptureTimeRight = _cursor.getString(_cursorIndexOfCaptureTimeRight);
        }
        final String _tmpCameraNameRight;
        if (_cursor.isNull(_cursorIndexOfCameraNameRight)) {
          _tmpCameraNameRight = null;
        } else {
          _tmpCameraNameRight = _cursor.getString(_cursorIndexOfCameraNameRight);
        }
        final String _tmpLensNameRight;
        if (_cursor.isNull(_cursorIndexOfLensNameRight)) {
          _tmpLensNameRight = null;
        } else {
          _tmpLensNameRight = _cursor.getString(_cursorIndexOfLensNameRight);
        }
        final String _tmpFilmSimulationRight;
        if (_cursor.isNull(_cursorIndexOfFilmSimulationRight)) {
          _tmpFilmSimulationRight = null;
        } else {
          _tmpFilmSimulationRight = _cursor.getString(_cursorIndexOfFilmSimulationRight);
        }
        final String _tmpLabels;
        if (_cursor.isNull(_cursorIndexOfLabels)) {
          _tmpLabels = null;
        } else {
          _tmpLabels = _cursor.getString(_cursorIndexOfLabels);
        }
        // The arguments must follow the constructor's parameter order. Several are adjacent
        // Strings, so a swap would still compile and store values in the wrong fields.
        _item = new LocalContentsInfo(_tmpId,_tmpFilePath,_tmpIsTransferred,_tmpIsSupportedInnerAppDB,_tmpSubjectType,_tmpSubjectCredibility,_tmpFileType,_tmpCaptureDate,_tmpCaptureTime,_tmpCameraName,_tmpLensName,_tmpFilmSimulation,_tmpIs2in1,_tmpFileTypeRight,_tmpCaptureDateRight,_tmpCaptureTimeRight,_tmpCameraNameRight,_tmpLensNameRight,_tmpFilmSimulationRight,_tmpLabels);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds the statement at call time because the number of placeholders depends on the list. For
   * example, three paths produce "IN (?,?,?)" bound to indexes 1 to 3. Returns the number of rows
   * deleted.
   */
  @Override
  public int deleteByFilePaths(final List<String> filePaths) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM local_contents_info WHERE filePath IN (");
    final int _inputSize = filePaths.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : filePaths) {
      // A null entry is bound as NULL. In SQL, "filePath IN (NULL)" never matches, so null entries
      // delete nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The delete runs in its own transaction, and the row count is returned only after it is
    // marked successful.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs whatever query the caller passes and returns the integer in the first column of the first
   * row. If the cursor has no rows, it returns 0.
   */
  @Override
  public int updateLabelsNull(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list because this DAO needs no type converters: every column maps directly to
   * a string, number or boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
