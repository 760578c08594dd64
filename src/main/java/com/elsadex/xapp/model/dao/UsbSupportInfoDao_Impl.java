/*
 * Keeps three linked tables: camera rows (id, name, version), phone rows (id, name), and pairs of
 * camera and phone ids that tie them together. It offers lookups by name, a join that lists camera
 * versions for a camera name and phone name, bulk inserts and clears. These methods block instead
 * of suspending, and each starts with Room's assertNotSuspendingTransaction check. The class
 * extends the abstract UsbSupportInfoDao, and its update and rollback run the inherited bodies
 * through super inside one transaction opened here, committed only if those bodies return
 * normally.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.elsadex.xapp.model.entity.UsbSupportCameraAndPhone;
import com.elsadex.xapp.model.entity.UsbSupportCameraInfo;
import com.elsadex.xapp.model.entity.UsbSupportIdInfo;
import com.elsadex.xapp.model.entity.UsbSupportPhoneInfo;
import com.elsadex.xapp.model.usbconnect.UsbSupportInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UsbSupportInfoDao_Impl extends UsbSupportInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UsbSupportCameraInfo> __insertionAdapterOfUsbSupportCameraInfo;

  private final EntityInsertionAdapter<UsbSupportPhoneInfo> __insertionAdapterOfUsbSupportPhoneInfo;

  private final EntityInsertionAdapter<UsbSupportIdInfo> __insertionAdapterOfUsbSupportIdInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearUsbSupportCameraInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearUsbSupportPhoneInfo;

  public UsbSupportInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUsbSupportCameraInfo = new EntityInsertionAdapter<UsbSupportCameraInfo>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) maps an id of 0 to NULL so the database can assign the camera id; a nonzero
        // id is stored as given and replaces a clashing row.
        return "INSERT OR REPLACE INTO `UsbSupportCameraInfo` (`camera_id`,`camera_name`,`version`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UsbSupportCameraInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersion());
        }
      }
    };
    this.__insertionAdapterOfUsbSupportPhoneInfo = new EntityInsertionAdapter<UsbSupportPhoneInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `UsbSupportPhoneInfo` (`phone_id`,`phone_name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UsbSupportPhoneInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__insertionAdapterOfUsbSupportIdInfo = new EntityInsertionAdapter<UsbSupportIdInfo>(__db) {
      @Override
      protected String createQuery() {
        // Both ids are bound exactly as given, with no nullif, so a 0 here is stored as 0. OR
        // REPLACE overwrites a pair that clashes on a unique constraint.
        return "INSERT OR REPLACE INTO `UsbSupportIdInfo` (`cameraID`,`phoneID`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UsbSupportIdInfo value) {
        stmt.bindLong(1, value.getCameraID());
        stmt.bindLong(2, value.getPhoneID());
      }
    };
    this.__preparedStmtOfClearUsbSupportCameraInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UsbSupportCameraInfo";
        return _query;
      }
    };
    this.__preparedStmtOfClearUsbSupportPhoneInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UsbSupportPhoneInfo";
        return _query;
      }
    };
  }

  @Override
  public List<UsbSupportCameraInfo> getUsbSupportCameraInfoList() {
    // Returns every camera row with no ORDER BY, so the list order is not fixed.
    final String _sql = "SELECT * FROM 'UsbSupportCameraInfo'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before any query work starts.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_name");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final List<UsbSupportCameraInfo> _result = new ArrayList<UsbSupportCameraInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new UsbSupportCameraInfo(_cursor.getInt(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName), _cursor.isNull(_cursorIndexOfVersion) ? null : _cursor.getString(_cursorIndexOfVersion)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UsbSupportPhoneInfo> getUsbSupportPhoneInfoList() {
    final String _sql = "SELECT * FROM 'UsbSupportPhoneInfo'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_name");
      final List<UsbSupportPhoneInfo> _result = new ArrayList<UsbSupportPhoneInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new UsbSupportPhoneInfo(_cursor.getInt(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UsbSupportIdInfo> getUsbSupportIdInfoList() {
    final String _sql = "SELECT * FROM 'UsbSupportIdInfo'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCameraID = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraID");
      final int _cursorIndexOfPhoneID = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneID");
      final List<UsbSupportIdInfo> _result = new ArrayList<UsbSupportIdInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Both ids are read as ints.
        _result.add(new UsbSupportIdInfo(_cursor.getInt(_cursorIndexOfCameraID), _cursor.getInt(_cursorIndexOfPhoneID)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getCameraIDByNameAndVersion(final String cameraName, final String version) {
    // Only the first matching row's camera_id is returned, and no match yields null. A null name
    // or version matches nothing, because = never matches NULL.
    final String _sql = "SELECT camera_id FROM UsbSupportCameraInfo WHERE camera_name=? AND version=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cameraName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cameraName);
    }
    _argIndex++;
    if (version == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, version);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getPhoneIDByName(final String phoneName) {
    // Returns the first matching phone_id, or null when no row has that name; a null name matches
    // nothing.
    final String _sql = "SELECT phone_id FROM UsbSupportPhoneInfo WHERE phone_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoneName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneName);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UsbSupportCameraAndPhone> getSpecificFWVersionAndPhoneName(final String cameraName, final String phoneName) {
    // The id table links each camera row to phone rows. A camera appears once for every linked
    // phone with the given name, so one camera linked to two phone rows of that name yields two
    // entries. Only version and camera_id are selected.
    final String _sql = "SELECT UsbSupportCameraInfo.version, UsbSupportCameraInfo.camera_id FROM UsbSupportCameraInfo INNER JOIN UsbSupportIdInfo ON UsbSupportIdInfo.cameraID = UsbSupportCameraInfo.camera_id INNER JOIN UsbSupportPhoneInfo ON UsbSupportIdInfo.phoneID = UsbSupportPhoneInfo.phone_id WHERE UsbSupportCameraInfo.camera_name=? AND UsbSupportPhoneInfo.phone_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cameraName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cameraName);
    }
    _argIndex++;
    if (phoneName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneName);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndex returns -1 for a column that is not in the result. Only version and
      // camera_id are selected here, so camera_name, phone_id and phone_name resolve to -1 and
      // fall back to the defaults below.
      final int _cursorIndexOf_camera_id = CursorUtil.getColumnIndex(_cursor, "camera_id");
      final int _cursorIndexOf_camera_name = CursorUtil.getColumnIndex(_cursor, "camera_name");
      final int _cursorIndexOf_version = CursorUtil.getColumnIndex(_cursor, "version");
      final int _cursorIndexOf_phone_id = CursorUtil.getColumnIndex(_cursor, "phone_id");
      final int _cursorIndexOf_phone_name = CursorUtil.getColumnIndex(_cursor, "phone_name");
      final List<UsbSupportCameraAndPhone> _result = new ArrayList<UsbSupportCameraAndPhone>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Absent or NULL text becomes an empty string and an absent id becomes 0. A row with
        // version "1.2" and camera_id 5 yields camera (5, "", "1.2") paired with phone (0, "").
        final UsbSupportCameraInfo _tmpCameraInfo = new UsbSupportCameraInfo(_cursorIndexOf_camera_id == -1 ? 0 : _cursor.getInt(_cursorIndexOf_camera_id), _cursorIndexOf_camera_name == -1 || _cursor.isNull(_cursorIndexOf_camera_name) ? "" : _cursor.getString(_cursorIndexOf_camera_name), _cursorIndexOf_version == -1 || _cursor.isNull(_cursorIndexOf_version) ? "" : _cursor.getString(_cursorIndexOf_version));
        final UsbSupportPhoneInfo _tmpPhoneInfo = new UsbSupportPhoneInfo(_cursorIndexOf_phone_id == -1 ? 0 : _cursor.getInt(_cursorIndexOf_phone_id), _cursorIndexOf_phone_name == -1 || _cursor.isNull(_cursorIndexOf_phone_name) ? "" : _cursor.getString(_cursorIndexOf_phone_name));
        _result.add(new UsbSupportCameraAndPhone(_tmpCameraInfo, _tmpPhoneInfo));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The whole array is inserted inside one transaction, so if any element fails, none of them is
  // committed; an empty array commits nothing.
  @Override
  public void insertUsbSupportCameraInfo(final UsbSupportCameraInfo[] info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUsbSupportCameraInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUsbSupportPhoneInfo(final UsbSupportPhoneInfo[] info) {
    // Same all-or-nothing rule as the camera insert, applied to phone rows.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUsbSupportPhoneInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUsbSupportIdInfo(final UsbSupportIdInfo[] info) {
    // Inserts all id pairs as one unit; each pair goes through the OR REPLACE statement above.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUsbSupportIdInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearUsbSupportCameraInfo() {
    __db.assertNotSuspendingTransaction();
    // The statement deletes every UsbSupportCameraInfo row and is released in the outer finally
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearUsbSupportCameraInfo.acquire();
    int _argIndex = 1;
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearUsbSupportCameraInfo.release(_stmt);
    }
  }

  @Override
  public void clearUsbSupportPhoneInfo() {
    __db.assertNotSuspendingTransaction();
    // Deletes every UsbSupportPhoneInfo row under the same acquire, transaction and release
    // pattern as the camera clear.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearUsbSupportPhoneInfo.acquire();
    int _argIndex = 1;
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearUsbSupportPhoneInfo.release(_stmt);
    }
  }

  @Override
  public void update(final List<UsbSupportInfo> usbSupportInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The inherited update runs inside the transaction opened just above; if it throws,
      // setTransactionSuccessful is skipped and everything it wrote through this database is
      // rolled back.
      super.update(usbSupportInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void rollback(final List<UsbSupportCameraInfo> cameraInfoList, final List<UsbSupportPhoneInfo> phoneInfoList, final List<UsbSupportIdInfo> usbSupportIdInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with update, the inherited rollback body runs in one transaction and commits only if it
      // returns normally.
      super.rollback(cameraInfoList, phoneInfoList, usbSupportIdInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // None of the entities here need type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
