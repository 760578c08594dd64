/*
 * Stores and reads ProductFolderInfo rows in the product_folder_info table, each a pair of
 * nullable productName and folderName strings. The constructor builds one insert adapter and one
 * shared delete statement from the given RoomDatabase, and the DAO methods reuse them. Each method
 * hands a Callable to CoroutinesRoom.execute, which runs it and resumes the Continuation with its
 * result. Each Callable wraps its work in a transaction that commits only when
 * setTransactionSuccessful is reached.
 */
package com.elsadex.xapp.common.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elsadex.xapp.common.entity.ProductFolderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductFolderInfoDao_Impl implements ProductFolderInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProductFolderInfo> __insertionAdapterOfProductFolderInfo;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ProductFolderInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductFolderInfo = new EntityInsertionAdapter<ProductFolderInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict throw, so insert fails and its transaction rolls
        // back instead of replacing the row.
        return "INSERT OR ABORT INTO `product_folder_info` (`productName`,`folderName`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ProductFolderInfo value) {
        // Placeholder 1 is productName and 2 is folderName, matching the column order in the
        // query; a null field binds SQL NULL.
        if (value.getProductName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductName());
        }
        if (value.getFolderName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFolderName());
        }
      }
    };
    // One compiled statement is shared across calls, so clear must acquire it and release it
    // afterwards.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM product_folder_info";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ProductFolderInfo productFolderInfo,
      Continuation<? super Unit> $completion) {
    // The true argument tells Room this work runs in a transaction; the result is Unit since
    // nothing is returned.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfProductFolderInfo.insert(productFolderInfo);
          // Reached only if the insert did not throw; otherwise endTransaction rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clear(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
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
          // Released in the outer finally so the shared statement is returned even when the delete
          // or the commit fails.
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(Continuation<? super List<ProductFolderInfo>> $completion) {
    final String _sql = "SELECT * FROM product_folder_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the calling coroutine signals this, which can abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ProductFolderInfo>>() {
      @Override
      public List<ProductFolderInfo> call() throws Exception {
        __db.beginTransaction();
        try {
          // The false argument reads the cursor as returned, without copying it into memory first.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
          try {
            // Looked up once by name before the loop; a missing column throws instead of returning
            // -1.
            final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
            final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
            final List<ProductFolderInfo> _result = new ArrayList<ProductFolderInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final String _tmpProductName;
              // SQL NULL stays Java null rather than being read as a string.
              if (_cursor.isNull(_cursorIndexOfProductName)) {
                _tmpProductName = null;
              } else {
                _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
              }
              final String _tmpFolderName;
              if (_cursor.isNull(_cursorIndexOfFolderName)) {
                _tmpFolderName = null;
              } else {
                _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
              }
              final ProductFolderInfo _item = new ProductFolderInfo(_tmpProductName,_tmpFolderName);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the pooled query released before the transaction ends, even
            // if mapping a row throws.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // No type converters are needed because both columns are plain strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
