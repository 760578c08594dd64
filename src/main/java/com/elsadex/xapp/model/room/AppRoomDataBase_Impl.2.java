package com.elsadex.xapp.model.room;
import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elsadex.xapp.common.dao.ProductFolderInfoDao;
import com.elsadex.xapp.common.dao.ProductFolderInfoDao_Impl;
import com.elsadex.xapp.model.dao.ActiveUserCountDao;
import com.elsadex.xapp.model.dao.ActiveUserCountDao_Impl;
import com.elsadex.xapp.model.dao.ActivityDao;
import com.elsadex.xapp.model.dao.ActivityDao_Impl;
import com.elsadex.xapp.model.dao.AnalyticsErrorEventDao;
import com.elsadex.xapp.model.dao.AnalyticsErrorEventDao_Impl;
import com.elsadex.xapp.model.dao.AnalyticsEventDao;
import com.elsadex.xapp.model.dao.AnalyticsEventDao_Impl;
import com.elsadex.xapp.model.dao.AppReviewInfoDao;
import com.elsadex.xapp.model.dao.AppReviewInfoDao_Impl;
import com.elsadex.xapp.model.dao.AppSettingInfoDao;
import com.elsadex.xapp.model.dao.AppSettingInfoDao_Impl;
import com.elsadex.xapp.model.dao.BTEntryCameraInfoDao;
import com.elsadex.xapp.model.dao.BTEntryCameraInfoDao_Impl;
import com.elsadex.xapp.model.dao.BackupRestoreInfoDao;
import com.elsadex.xapp.model.dao.BackupRestoreInfoDao_Impl;
import com.elsadex.xapp.model.dao.BulkTransferResultDao;
import com.elsadex.xapp.model.dao.BulkTransferResultDao_Impl;
import com.elsadex.xapp.model.dao.ConnectHistoryDao;
import com.elsadex.xapp.model.dao.ConnectHistoryDao_Impl;
import com.elsadex.xapp.model.dao.CopyHistoryInfoDao;
import com.elsadex.xapp.model.dao.CopyHistoryInfoDao_Impl;
import com.elsadex.xapp.model.dao.CurrentCardIndexInfoDao;
import com.elsadex.xapp.model.dao.CurrentCardIndexInfoDao_Impl;
import com.elsadex.xapp.model.dao.DownloadCameraFileInfoDao;
import com.elsadex.xapp.model.dao.DownloadCameraFileInfoDao_Impl;
import com.elsadex.xapp.model.dao.DownloadEquipmentFileInfoDao;
import com.elsadex.xapp.model.dao.DownloadEquipmentFileInfoDao_Impl;
import com.elsadex.xapp.model.dao.EquipmentDao;
import com.elsadex.xapp.model.dao.EquipmentDao_Impl;
import com.elsadex.xapp.model.dao.FilterInfoDao;
import com.elsadex.xapp.model.dao.FilterInfoDao_Impl;
import com.elsadex.xapp.model.dao.FirmwareInfoDao;
import com.elsadex.xapp.model.dao.FirmwareInfoDao_Impl;
import com.elsadex.xapp.model.dao.IPTCInfoDao;
import com.elsadex.xapp.model.dao.IPTCInfoDao_Impl;
import com.elsadex.xapp.model.dao.ImageTransferSaveResultDao;
import com.elsadex.xapp.model.dao.ImageTransferSaveResultDao_Impl;
import com.elsadex.xapp.model.dao.LastConnectCameraInfoDao;
import com.elsadex.xapp.model.dao.LastConnectCameraInfoDao_Impl;
import com.elsadex.xapp.model.dao.LocalContentsInfoDao;
import com.elsadex.xapp.model.dao.LocalContentsInfoDao_Impl;
import com.elsadex.xapp.model.dao.LogCacheInfoDao;
import com.elsadex.xapp.model.dao.LogCacheInfoDao_Impl;
import com.elsadex.xapp.model.dao.LoginUserInfoDao;
import com.elsadex.xapp.model.dao.LoginUserInfoDao_Impl;
import com.elsadex.xapp.model.dao.SurveyDao;
import com.elsadex.xapp.model.dao.SurveyDao_Impl;
import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao;
import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao_Impl;
import com.elsadex.xapp.model.dao.ThumbnailInfoDao;
import com.elsadex.xapp.model.dao.ThumbnailInfoDao_Impl;
import com.elsadex.xapp.model.dao.TimelineDao;
import com.elsadex.xapp.model.dao.TimelineDao_Impl;
import com.elsadex.xapp.model.dao.TimelineDetailDao;
import com.elsadex.xapp.model.dao.TimelineDetailDao_Impl;
import com.elsadex.xapp.model.dao.UploadErrorInfoDao;
import com.elsadex.xapp.model.dao.UploadErrorInfoDao_Impl;
import com.elsadex.xapp.model.dao.UsbSupportInfoDao;
import com.elsadex.xapp.model.dao.UsbSupportInfoDao_Impl;
import com.elsadex.xapp.model.dao.VitalDao;
import com.elsadex.xapp.model.dao.VitalDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppRoomDataBase_Impl extends AppRoomDataBase {

  // Volatile so a DAO published by one thread is seen fully built by others reading it without the
  // lock.
  private volatile LoginUserInfoDao _loginUserInfoDao;

  private volatile AppReviewInfoDao _appReviewInfoDao;

  private volatile BTEntryCameraInfoDao _bTEntryCameraInfoDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No table is backed by a shadow table, so the map stays empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Views are mapped to the tables they read, so a change to EquipmentInfo or VitalFileInfo also
    // notifies observers of either view.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(2);
    HashSet<String> _tables0 = new HashSet<String>(2);
    _tables0.add("EquipmentInfo");
    _tables0.add("VitalFileInfo");
    _viewTables.put("equipmentinfocell", _tables0);
    HashSet<String> _tables1 = new HashSet<String>(2);
    _tables1.add("EquipmentInfo");
    _tables1.add("VitalFileInfo");
    _viewTables.put("equipmentdetailview", _tables1);
    // Every table name listed here is watched for changes; a table added to the schema but left
    // out of this list would not trigger observers of queries on it, and the same list should
    // match the DELETE statements in clearAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LoginUserInfo","AppReviewInfo","bt_entry_camera_info","TimelineUIDInfo","TimelineBaseInfo","TimelineShootInfo","TimelineNoticeInfo","TimelineNewCameraLensInfo","TimelineManagement","TimelineCountInfo","ActivityDailyInfo","ActivityLifetimeInfo","app_setting_info","product_folder_info","backup_restore_info","current_card_index_info","copy_history_info","thumbnail_cash_data_info","log_activity_cache_info","log_activity_cache_list","log_activity_cache_total_size","firmware_info","thumbnail_info","upload_error_info","download_camera_file_info","last_connect_camera_info","connect_history_info","iptc_info","TimelinePrintsGiftsInfo","TimelineRecommendInfo","EquipmentInfo","VitalFileInfo","download_equipment_file_info","FilterInfo","UsbSupportIdInfo","UsbSupportCameraInfo","UsbSupportPhoneInfo","local_contents_info","analytics_event_info","analytics_error_event_info","ActiveUserCountInfo","SurveyStatusManagement","bulk_transfer_result","image_transfer_save_result");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, since emptying every table and vacuuming
    // can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so a failure in any of them rolls back every table and
      // leaves the data as it was.
      super.beginTransaction();
      // Deferring foreign key checks to commit lets the tables be emptied in any order; a child
      // row deleted after its parent does not fail the statement, because constraints are only
      // checked once all deletes are done.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `LoginUserInfo`");
      _db.execSQL("DELETE FROM `AppReviewInfo`");
      _db.execSQL("DELETE FROM `bt_entry_camera_info`");
      _db.execSQL("DELETE FROM `TimelineUIDInfo`");
      _db.execSQL("DELETE FROM `TimelineBaseInfo`");
      _db.execSQL("DELETE FROM `TimelineShootInfo`");
      _db.execSQL("DELETE FROM `TimelineNoticeInfo`");
      _db.execSQL("DELETE FROM `TimelineNewCameraLensInfo`");
      _db.execSQL("DELETE FROM `TimelineManagement`");
      _db.execSQL("DELETE FROM `TimelineCountInfo`");
      _db.execSQL("DELETE FROM `ActivityDailyInfo`");
      _db.execSQL("DELETE FROM `ActivityLifetimeInfo`");
      _db.execSQL("DELETE FROM `app_setting_info`");
      _db.execSQL("DELETE FROM `product_folder_info`");
      _db.execSQL("DELETE FROM `backup_restore_info`");
      _db.execSQL("DELETE FROM `current_card_index_info`");
      _db.execSQL("DELETE FROM `copy_history_info`");
      _db.execSQL("DELETE FROM `thumbnail_cash_data_info`");
      _db.execSQL("DELETE FROM `log_activity_cache_info`");
      _db.execSQL("DELETE FROM `log_activity_cache_list`");
      _db.execSQL("DELETE FROM `log_activity_cache_total_size`");
      _db.execSQL("DELETE FROM `firmware_info`");
      _db.execSQL("DELETE FROM `thumbnail_info`");
      _db.execSQL("DELETE FROM `upload_error_info`");
      _db.execSQL("DELETE FROM `download_camera_file_info`");
      _db.execSQL("DELETE FROM `last_connect_camera_info`");
      _db.execSQL("DELETE FROM `connect_history_info`");
      _db.execSQL("DELETE FROM `iptc_info`");
      _db.execSQL("DELETE FROM `TimelinePrintsGiftsInfo`");
      _db.execSQL("DELETE FROM `TimelineRecommendInfo`");
      _db.execSQL("DELETE FROM `EquipmentInfo`");
      _db.execSQL("DELETE FROM `VitalFileInfo`");
      _db.execSQL("DELETE FROM `download_equipment_file_info`");
      _db.execSQL("DELETE FROM `FilterInfo`");
      _db.execSQL("DELETE FROM `UsbSupportIdInfo`");
      _db.execSQL("DELETE FROM `UsbSupportCameraInfo`");
      _db.execSQL("DELETE FROM `UsbSupportPhoneInfo`");
      _db.execSQL("DELETE FROM `local_contents_info`");
      _db.execSQL("DELETE FROM `analytics_event_info`");
      _db.execSQL("DELETE FROM `analytics_error_event_info`");
      _db.execSQL("DELETE FROM `ActiveUserCountInfo`");
      _db.execSQL("DELETE FROM `SurveyStatusManagement`");
      _db.execSQL("DELETE FROM `bulk_transfer_result`");
      _db.execSQL("DELETE FROM `image_transfer_save_result`");
      // Without this call endTransaction rolls back, so any exception thrown by a DELETE above
      // leaves all tables untouched.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after endTransaction so the deleted pages are flushed from the
      // write-ahead log into the main file; it runs even when a DELETE failed, since it sits in
      // the finally block.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection, for example when this method was called from within another
      // transaction; the space is then not reclaimed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type converters its generated implementation needs, so Room can
  // check that every required converter was supplied when the database is built.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LoginUserInfoDao.class, LoginUserInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppReviewInfoDao.class, AppReviewInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BTEntryCameraInfoDao.class, BTEntryCameraInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TimelineDao.class, TimelineDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TimelineDetailDao.class, TimelineDetailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ActivityDao.class, ActivityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CopyHistoryInfoDao.class, CopyHistoryInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppSettingInfoDao.class, AppSettingInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ThumbnailCashDataInfoDao.class, ThumbnailCashDataInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BackupRestoreInfoDao.class, BackupRestoreInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductFolderInfoDao.class, ProductFolderInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CurrentCardIndexInfoDao.class, CurrentCardIndexInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LastConnectCameraInfoDao.class, LastConnectCameraInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LogCacheInfoDao.class, LogCacheInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FirmwareInfoDao.class, FirmwareInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ThumbnailInfoDao.class, ThumbnailInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UploadErrorInfoDao.class, UploadErrorInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadCameraFileInfoDao.class, DownloadCameraFileInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConnectHistoryDao.class, ConnectHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IPTCInfoDao.class, IPTCInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EquipmentDao.class, EquipmentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VitalDao.class, VitalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadEquipmentFileInfoDao.class, DownloadEquipmentFileInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FilterInfoDao.class, FilterInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UsbSupportInfoDao.class, UsbSupportInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalContentsInfoDao.class, LocalContentsInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnalyticsEventDao.class, AnalyticsEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnalyticsErrorEventDao.class, AnalyticsErrorEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ActiveUserCountDao.class, ActiveUserCountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SurveyDao.class, SurveyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BulkTransferResultDao.class, BulkTransferResultDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ImageTransferSaveResultDao.class, ImageTransferSaveResultDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set because none of the automatic migrations below takes a spec class.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Migrations are chained one version step at a time, so an install at version 2 passes through
  // every step up to 14 in order; a new schema version needs its own step appended here.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_2_3_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_3_4_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_4_5_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_5_6_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_6_7_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_7_8_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_8_9_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_9_10_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_10_11_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_11_12_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_12_13_Impl());
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_13_14_Impl());
    return _autoMigrations;
  }

  // Double-checked locking: the volatile field lets later calls skip the lock, and the second null
  // check inside the lock ensures only one implementation is ever created even when several
  // threads call at once.
  @Override
  public LoginUserInfoDao loginUserDao() {
    if (_loginUserInfoDao != null) {
      return _loginUserInfoDao;
    } else {
      synchronized(this) {
        if(_loginUserInfoDao == null) {
          _loginUserInfoDao = new LoginUserInfoDao_Impl(this);
        }
        return _loginUserInfoDao;
      }
    }
  }

  // Same lazy, single-instance creation as loginUserDao.
  @Override
  public AppReviewInfoDao appReviewInfoDao() {
    if (_appReviewInfoDao != null) {
      return _appReviewInfoDao;
    } else {
      synchronized(this) {
        if(_appReviewInfoDao == null) {
          _appReviewInfoDao = new AppReviewInfoDao_Impl(this);
        }
        return _appReviewInfoDao;
      }
    }
  }

  // Same lazy, single-instance creation as loginUserDao.
  @Override
  public BTEntryCameraInfoDao bTEntryCameraInfoDao() {
    if (_bTEntryCameraInfoDao != null) {
      return _bTEntryCameraInfoDao;
    } else {
      synchronized(this) {
        if(_bTEntryCameraInfoDao == null) {
          _bTEntryCameraInfoDao = new BTEntryCameraInfoDao_Impl(this);
        }
        return _bTEntryCameraInfoDao;
      }
    }
  }

}
