/*
 * Keeps backup_restore_info rows, each tying a product name to a display file name, a stored file
 * name and an order value. The id column identifies each row. Reads return either every row or the
 * rows of one product. Writes go one of two ways: entity adapters matched by id (insert, update,
 * delete), or shared prepared statements matched by product name and display file name (rename,
 * delete per product, delete one entry, clear). Every method is a suspend function run through
 * CoroutinesRoom.execute, and each write commits in its own transaction.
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
import com.elsadex.xapp.model.entity.BackupRestoreInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BackupRestoreInfoDao_Impl implements BackupRestoreInfoDao {
  private final RoomDatabase __db;

  // The insert adapter writes all five columns and passes an id of 0 through nullif.
  private final EntityInsertionAdapter<BackupRestoreInfo> __insertionAdapterOfBackupRestoreInfo;

  // The update adapter rewrites every column of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<BackupRestoreInfo> __updateAdapterOfBackupRestoreInfo;

  // The statements from here on are shared: each call acquires one, binds it, runs it and releases
  // it, so the same compiled SQL is reused.
  private final SharedSQLiteStatement __preparedStmtOfUpdateShowFileName;

  private final EntityDeletionOrUpdateAdapter<BackupRestoreInfo> __deletionAdapterOfBackupRestoreInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBackupRestoreInfo;

  private final SharedSQLiteStatement __preparedStmtOfOnlyDeleteBackupRestoreInfo;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public BackupRestoreInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBackupRestoreInfo = new EntityInsertionAdapter<BackupRestoreInfo>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which leaves the id for the database to assign.
        // A nonzero id is inserted as given. Under OR ABORT, a constraint conflict aborts the
        // insert and throws.
        return "INSERT OR ABORT INTO `backup_restore_info` (`id`,`productName`,`showFileName`,`fileName`,`order`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BackupRestoreInfo value) {
        // The id is bound first, as the nullif argument. The strings become SQL NULL when null,
        // and order is always bound as a number.
        stmt.bindLong(1, value.getId());
        if (value.getProductName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductName());
        }
        if (value.getShowFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShowFileName());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileName());
        }
        stmt.bindLong(5, value.getOrder());
      }
    };
    this.__updateAdapterOfBackupRestoreInfo = new EntityDeletionOrUpdateAdapter<BackupRestoreInfo>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 5 are the new values and parameter 6 is the id used to find the row, so
        // the id is bound twice. An entity whose id matches no row changes nothing.
        return "UPDATE OR ABORT `backup_restore_info` SET `id` = ?,`productName` = ?,`showFileName` = ?,`fileName` = ?,`order` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BackupRestoreInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getProductName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductName());
        }
        if (value.getShowFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShowFileName());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileName());
        }
        stmt.bindLong(5, value.getOrder());
        // The id is bound again as the WHERE argument.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfUpdateShowFileName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parameter order is new name, product name, old name, and updateShowFileName binds
        // showFileNameAfter first to match. For example, product "P" with names "a" then "b"
        // renames every P row showing "a" to "b".
        final String _query = "UPDATE backup_restore_info SET showFileName = ? WHERE productName = ? AND showFileName = ?";
        return _query;
      }
    };
    this.__deletionAdapterOfBackupRestoreInfo = new EntityDeletionOrUpdateAdapter<BackupRestoreInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound. The entity's other fields play no part in choosing which row is
        // deleted.
        return "DELETE FROM `backup_restore_info` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BackupRestoreInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteBackupRestoreInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of one product, whatever its display name.
        final String _query = "DELETE FROM backup_restore_info WHERE productName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfOnlyDeleteBackupRestoreInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the rows of one product with the given display name. Rows with the same
        // display name under another product are kept.
        final String _query = "DELETE FROM backup_restore_info WHERE productName = ? AND showFileName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties the whole table in one statement.
        final String _query = "DELETE FROM backup_restore_info";
        return _query;
      }
    };
  }

  @Override
  public Object getAll(final Continuation<? super List<BackupRestoreInfo>> $completion) {
    // The query has no ORDER BY, so rows come back in whatever order SQLite returns them. The
    // order column is read but not used for sorting.
    final String _sql = "SELECT * FROM backup_restore_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BackupRestoreInfo>>() {
      @Override
      public List<BackupRestoreInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfShowFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "showFileName");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          // The list is sized to the row count. An empty table gives an empty list, not null.
          final List<BackupRestoreInfo> _result = new ArrayList<BackupRestoreInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Constructor arguments are id, productName, showFileName, fileName and order, in that
            // order. id and order are read as ints, and the strings as null wherever the column is
            // NULL.
            _result.add(new BackupRestoreInfo(_cursor.getInt(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfProductName) ? null : _cursor.getString(_cursorIndexOfProductName), _cursor.isNull(_cursorIndexOfShowFileName) ? null : _cursor.getString(_cursorIndexOfShowFileName), _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName), _cursor.getInt(_cursorIndexOfOrder)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getList(final String productName, final Continuation<? super List<BackupRestoreInfo>> $completion) {
    final String _sql = "SELECT * FROM backup_restore_info WHERE productName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null product name binds NULL. "productName = NULL" matches no row, so the result is an
    // empty list.
    if (productName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productName);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BackupRestoreInfo>>() {
      @Override
      public List<BackupRestoreInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfShowFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "showFileName");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final List<BackupRestoreInfo> _result = new ArrayList<BackupRestoreInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new BackupRestoreInfo(_cursor.getInt(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfProductName) ? null : _cursor.getString(_cursorIndexOfProductName), _cursor.isNull(_cursorIndexOfShowFileName) ? null : _cursor.getString(_cursorIndexOfShowFileName), _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName), _cursor.getInt(_cursorIndexOfOrder)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final BackupRestoreInfo settingInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A conflict raised by OR ABORT throws out of insert. endTransaction then rolls back
          // because setTransactionSuccessful was never reached.
          __insertionAdapterOfBackupRestoreInfo.insert(settingInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final BackupRestoreInfo settingInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle finds the row by the entity's id and overwrites all its columns.
          __updateAdapterOfBackupRestoreInfo.handle(settingInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateShowFileName(final String productName, final String showFileNameBefore, final String showFileNameAfter, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared rename statement is taken here and returned in the outer finally, even if the
        // update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShowFileName.acquire();
        int _argIndex = 1;
        // Binding follows the SQL's parameter order: the SET value first, then the WHERE product
        // name, then the WHERE old name.
        if (showFileNameAfter == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, showFileNameAfter);
        }
        _argIndex++;
        if (productName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, productName);
        }
        _argIndex++;
        // A null old name binds NULL, so the WHERE clause matches nothing and no row is renamed.
        if (showFileNameBefore == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, showFileNameBefore);
        }
        _argIndex++;
        try {
          __db.beginTransaction();
          try {
            // The number of changed rows is not passed back. Callers get Unit whether no rows or
            // many rows were renamed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateShowFileName.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final BackupRestoreInfo settingInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes the row whose id matches the entity. With no matching id, nothing is removed.
          __deletionAdapterOfBackupRestoreInfo.handle(settingInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBackupRestoreInfo(final String productName, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before binding and released in the outer finally once the
        // transaction has ended.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBackupRestoreInfo.acquire();
        int _argIndex = 1;
        // A null product name binds NULL and deletes nothing.
        if (productName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, productName);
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
          __preparedStmtOfDeleteBackupRestoreInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object onlyDeleteBackupRestoreInfo(final String productName, final String showFileName, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Both arguments must match for a row to be deleted. A null for either one matches no row.
        final SupportSQLiteStatement _stmt = __preparedStmtOfOnlyDeleteBackupRestoreInfo.acquire();
        int _argIndex = 1;
        if (productName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, productName);
        }
        _argIndex++;
        if (showFileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, showFileName);
        }
        _argIndex++;
        try {
          __db.beginTransaction();
          try {
            // Any number of matching rows, including none, is removed inside this one transaction.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfOnlyDeleteBackupRestoreInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The clear statement is released in the outer finally whether or not the delete commits.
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
