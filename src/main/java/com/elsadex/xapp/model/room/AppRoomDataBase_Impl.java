/*
 * Holds a Room database of 44 tables and two views at schema version 14 and hands out the 32
 * data-access objects that work on it. createOpenHelper supplies an open callback whose delegate
 * builds the schema on a new file, drops it on destructive fallback, turns on foreign keys at
 * every open and checks tables and views against the expected layout when Room asks.
 * createInvalidationTracker names each table and the two tables behind each view, so change
 * notices also reach view observers. getAutoMigrations steps a file from version 2 to 14, and
 * clearAllTables empties all tables in one transaction.
 */
package com.elsadex.xapp.model.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.elsadex.xapp.common.dao.ProductFolderInfoDao;
import com.elsadex.xapp.model.dao.ActiveUserCountDao;
import com.elsadex.xapp.model.dao.ActivityDao;
import com.elsadex.xapp.model.dao.AnalyticsErrorEventDao;
import com.elsadex.xapp.model.dao.AnalyticsEventDao;
import com.elsadex.xapp.model.dao.AppReviewInfoDao;
import com.elsadex.xapp.model.dao.AppSettingInfoDao;
import com.elsadex.xapp.model.dao.BTEntryCameraInfoDao;
import com.elsadex.xapp.model.dao.BackupRestoreInfoDao;
import com.elsadex.xapp.model.dao.BulkTransferResultDao;
import com.elsadex.xapp.model.dao.ConnectHistoryDao;
import com.elsadex.xapp.model.dao.CopyHistoryInfoDao;
import com.elsadex.xapp.model.dao.CurrentCardIndexInfoDao;
import com.elsadex.xapp.model.dao.DownloadCameraFileInfoDao;
import com.elsadex.xapp.model.dao.DownloadEquipmentFileInfoDao;
import com.elsadex.xapp.model.dao.EquipmentDao;
import com.elsadex.xapp.model.dao.FilterInfoDao;
import com.elsadex.xapp.model.dao.FirmwareInfoDao;
import com.elsadex.xapp.model.dao.IPTCInfoDao;
import com.elsadex.xapp.model.dao.ImageTransferSaveResultDao;
import com.elsadex.xapp.model.dao.LastConnectCameraInfoDao;
import com.elsadex.xapp.model.dao.LocalContentsInfoDao;
import com.elsadex.xapp.model.dao.LogCacheInfoDao;
import com.elsadex.xapp.model.dao.LoginUserInfoDao;
import com.elsadex.xapp.model.dao.SurveyDao;
import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao;
import com.elsadex.xapp.model.dao.ThumbnailInfoDao;
import com.elsadex.xapp.model.dao.TimelineDao;
import com.elsadex.xapp.model.dao.TimelineDetailDao;
import com.elsadex.xapp.model.dao.UploadErrorInfoDao;
import com.elsadex.xapp.model.dao.UsbSupportInfoDao;
import com.elsadex.xapp.model.dao.VitalDao;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import com.elsadex.xapp.common.dao.ProductFolderInfoDao_Impl;
import com.elsadex.xapp.model.dao.ActiveUserCountDao_Impl;
import com.elsadex.xapp.model.dao.ActivityDao_Impl;
import com.elsadex.xapp.model.dao.AnalyticsErrorEventDao_Impl;
import com.elsadex.xapp.model.dao.AnalyticsEventDao_Impl;
import com.elsadex.xapp.model.dao.AppReviewInfoDao_Impl;
import com.elsadex.xapp.model.dao.AppSettingInfoDao_Impl;
import com.elsadex.xapp.model.dao.BTEntryCameraInfoDao_Impl;
import com.elsadex.xapp.model.dao.BackupRestoreInfoDao_Impl;
import com.elsadex.xapp.model.dao.BulkTransferResultDao_Impl;
import com.elsadex.xapp.model.dao.ConnectHistoryDao_Impl;
import com.elsadex.xapp.model.dao.CopyHistoryInfoDao_Impl;
import com.elsadex.xapp.model.dao.CurrentCardIndexInfoDao_Impl;
import com.elsadex.xapp.model.dao.DownloadCameraFileInfoDao_Impl;
import com.elsadex.xapp.model.dao.DownloadEquipmentFileInfoDao_Impl;
import com.elsadex.xapp.model.dao.EquipmentDao_Impl;
import com.elsadex.xapp.model.dao.FilterInfoDao_Impl;
import com.elsadex.xapp.model.dao.FirmwareInfoDao_Impl;
import com.elsadex.xapp.model.dao.IPTCInfoDao_Impl;
import com.elsadex.xapp.model.dao.ImageTransferSaveResultDao_Impl;
import com.elsadex.xapp.model.dao.LastConnectCameraInfoDao_Impl;
import com.elsadex.xapp.model.dao.LocalContentsInfoDao_Impl;
import com.elsadex.xapp.model.dao.LogCacheInfoDao_Impl;
import com.elsadex.xapp.model.dao.LoginUserInfoDao_Impl;
import com.elsadex.xapp.model.dao.SurveyDao_Impl;
import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao_Impl;
import com.elsadex.xapp.model.dao.ThumbnailInfoDao_Impl;
import com.elsadex.xapp.model.dao.TimelineDao_Impl;
import com.elsadex.xapp.model.dao.TimelineDetailDao_Impl;
import com.elsadex.xapp.model.dao.UploadErrorInfoDao_Impl;
import com.elsadex.xapp.model.dao.UsbSupportInfoDao_Impl;
import com.elsadex.xapp.model.dao.VitalDao_Impl;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class for AppRoomDataBase. It defines the full schema at version 14 with 45
 * tables and two views, and checks an existing file against that schema on every open.
 *
 * Lazily created DAO accessors, each holding a cached, volatile instance that is built
 * on first use inside a synchronized block.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppRoomDataBase_Impl extends AppRoomDataBase {
    // Cache slot for the object returned by activeUserCountDao(). It stays null until that
    // accessor's first call, and nothing in this class clears it afterwards. Because it is
    // volatile, the accessor can read it without taking the lock: the write happens inside
    // synchronized(this), and a thread that later sees a non-null reference also sees the fully
    // built object. The other 31 cache fields below follow the same rule for their own accessors.
    private volatile ActiveUserCountDao _activeUserCountDao;
    // The cache fields are sorted by type name in plain character order, so BTEntryCameraInfoDao
    // comes before BackupRestoreInfoDao and IPTCInfoDao before ImageTransferSaveResultDao. The
    // accessors further down instead follow the order of the map in getRequiredTypeConverters.
    // Adding a DAO touches three places in this class: a field here, an accessor below and an
    // entry in that map.
    private volatile ActivityDao _activityDao;
    private volatile AnalyticsErrorEventDao _analyticsErrorEventDao;
    private volatile AnalyticsEventDao _analyticsEventDao;
    private volatile AppReviewInfoDao _appReviewInfoDao;
    private volatile AppSettingInfoDao _appSettingInfoDao;
    private volatile BTEntryCameraInfoDao _bTEntryCameraInfoDao;
    private volatile BackupRestoreInfoDao _backupRestoreInfoDao;
    private volatile BulkTransferResultDao _bulkTransferResultDao;
    private volatile ConnectHistoryDao _connectHistoryDao;
    private volatile CopyHistoryInfoDao _copyHistoryInfoDao;
    private volatile CurrentCardIndexInfoDao _currentCardIndexInfoDao;
    private volatile DownloadCameraFileInfoDao _downloadCameraFileInfoDao;
    private volatile DownloadEquipmentFileInfoDao _downloadEquipmentFileInfoDao;
    private volatile EquipmentDao _equipmentDao;
    private volatile FilterInfoDao _filterInfoDao;
    private volatile FirmwareInfoDao _firmwareInfoDao;
    // Only iptcInfoDao() reads and writes this field. The accessor spells the name iptc in lower
    // case, while this field and the IPTCInfoDao type use capitals, so a case-sensitive search for
    // one name will not find the other.
    private volatile IPTCInfoDao _iPTCInfoDao;
    private volatile ImageTransferSaveResultDao _imageTransferSaveResultDao;
    private volatile LastConnectCameraInfoDao _lastConnectCameraInfoDao;
    private volatile LocalContentsInfoDao _localContentsInfoDao;
    private volatile LogCacheInfoDao _logCacheInfoDao;

  // Only loginUserDao() reads and sets this field. That accessor's name has no Info, unlike this
  // field and the LoginUserInfoDao type, so search for loginUserDao when tracing where this
  // instance is handed out.
  private volatile LoginUserInfoDao _loginUserInfoDao;
    // The one cached DAO whose interface sits in the common.dao package instead of model.dao.
    // Apart from that it is treated like the rest: productFolderInfoDao() creates its Impl once,
    // with this database object as the only argument.
    private volatile ProductFolderInfoDao _productFolderInfoDao;
    private volatile SurveyDao _surveyDao;
    private volatile ThumbnailCashDataInfoDao _thumbnailCashDataInfoDao;
    private volatile ThumbnailInfoDao _thumbnailInfoDao;
  private volatile TimelineDao _timelineDao;
    private volatile TimelineDetailDao _timelineDetailDao;
    private volatile UploadErrorInfoDao _uploadErrorInfoDao;
    private volatile UsbSupportInfoDao _usbSupportInfoDao;
    // Last cache field. Nothing else in the class assigns any of these fields, so each DAO lives
    // as long as the database object that made it. A second instance of this class keeps its own,
    // separate set of DAOs.
    private volatile VitalDao _vitalDao;

    // Room calls this while setting the database up and keeps the returned helper for all later
    // connection requests. The method places the schema logic inside a RoomOpenHelper callback. It
    // puts that callback into a SupportSQLiteOpenHelper configuration built from the app context
    // and file name in the DatabaseConfiguration, then lets the factory from the same
    // configuration build the real helper.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // RoomOpenHelper sits between SQLite's open events and the delegate below. For a new file
        // it runs createAllTables and onCreate. For an older file it runs migrations or the
        // destructive path, and at every open it checks the stored identity hash. The 14 given to
        // Delegate is the target version: a file at version 11 is taken through 11→12, 12→13 and
        // 13→14. The first string after the delegate must equal the hash createAllTables writes.
        // The second is a legacy hash that Room also accepts.
        final SupportSQLiteOpenHelper.Callback _openCallback =
                new RoomOpenHelper(config, new RoomOpenHelper.Delegate(14) {
                    // Runs for a brand-new file inside the open helper's creation step, and again
                    // right after dropAllTables when Room falls back to a destructive rebuild.
                    // Every table and index statement has IF NOT EXISTS, so running it over
                    // objects that already exist does nothing to them. The two CREATE VIEW
                    // statements have no such guard, and dropAllTables removes both views first.
                    // Foreign keys are checked only when rows change, so UsbSupportIdInfo can be
                    // created before the tables it references.
                    @Override
                    public void createAllTables(final SupportSQLiteDatabase db) {
                        // `key` is quoted because KEY is an SQLite keyword. AUTOINCREMENT makes
                        // SQLite record the largest key ever issued in sqlite_sequence, so keys
                        // are never reused. With keys 1, 2 and 3, deleting 3 and then inserting
                        // with a NULL key gives 4, not 3. isLinkedAnalytics is the only column
                        // with a default, so an insert that leaves it out stores 0. The matching
                        // column list in onValidateSchema must keep the same flags and default.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `LoginUserInfo` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `token` TEXT NOT NULL, `snsType` INTEGER NOT NULL, `nickname` TEXT NOT NULL, `isLinkedAnalytics` INTEGER NOT NULL DEFAULT 0)");
                        // primaryKey is a plain INTEGER that becomes the key through the table
                        // constraint, with no AUTOINCREMENT. SQLite therefore keeps no
                        // sqlite_sequence entry for this table, and a second insert with an
                        // existing primaryKey conflicts instead of adding a row.
                        // imageTransferDateCount is the only one of the seven columns with a
                        // default (0). Every other column must be supplied on insert.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `AppReviewInfo` (`primaryKey` INTEGER NOT NULL, `imageTransferSuccessCount` INTEGER NOT NULL, `imageTransferDateCount` INTEGER NOT NULL DEFAULT 0, `readImageDate` INTEGER NOT NULL, `wifiConnectionFailedDate` INTEGER NOT NULL, `bReview` INTEGER NOT NULL, `appVersionWhenDisplayedAppReview` TEXT NOT NULL, PRIMARY KEY(`primaryKey`))");
                        // All 26 columns are NOT NULL. The key is serialNumber, the eleventh
                        // column, declared through the table-level PRIMARY KEY. Ten columns carry
                        // defaults: cameraSerialNumber and deviceAddress default to the empty
                        // string, splitFWUpSendStartTime to a fixed timestamp text, and seven
                        // integer flags to 0. The other 16, including the BLOB pairingKeyBuffer,
                        // must be given on every insert.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `bt_entry_camera_info` (`shortSerialNumber` TEXT NOT NULL, `localName` TEXT NOT NULL, `productName` TEXT NOT NULL, `serialCameraName` TEXT NOT NULL, `pairingKeyBuffer` BLOB NOT NULL, `wakeUpFlag` INTEGER NOT NULL, `bleProtocolVersion` TEXT NOT NULL, `yNumber` TEXT NOT NULL, `cameraImagePath` TEXT NOT NULL, `transferState` TEXT NOT NULL, `serialNumber` TEXT NOT NULL, `cameraSerialNumber` TEXT NOT NULL DEFAULT '', `cameraID` TEXT NOT NULL, `SSID` TEXT NOT NULL, `macAddress` TEXT NOT NULL, `createDateTime` TEXT NOT NULL, `bFirmwareUpdateState` INTEGER NOT NULL, `bSupportImageResizeRate` INTEGER NOT NULL DEFAULT 0, `bSupportIPTCSetting` INTEGER NOT NULL DEFAULT 0, `splitFWUpSendStartTime` TEXT NOT NULL DEFAULT '1970-01-01T00:00:00.000000', `deviceAddress` TEXT NOT NULL DEFAULT '', `isREDDetect` INTEGER NOT NULL DEFAULT 0, `identificationNumber` INTEGER NOT NULL DEFAULT 0, `needsToUpdateApp` INTEGER NOT NULL DEFAULT 0, `hasVital` INTEGER NOT NULL DEFAULT 0, `hasRemoteBoot` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`serialNumber`))");
                        // `index` is quoted because INDEX is an SQL keyword; it is the
                        // autoincrement key here. timelineUID is an ordinary nullable column in
                        // this table, so several rows may share a timelineUID or leave it NULL.
                        // gmt is NOT NULL with an empty-string default, while filterInfo is the
                        // other nullable column.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelineUIDInfo` (`index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timelineType` TEXT NOT NULL, `timelineUID` TEXT, `gmt` TEXT NOT NULL DEFAULT '', `priority` INTEGER NOT NULL, `isFailedGetDetailInfo` INTEGER NOT NULL, `isGetComplete` INTEGER NOT NULL, `timelineDate` TEXT NOT NULL, `filterInfo` TEXT)");
                        // These 13 columns, keyed by the text timelineUID, reappear with the same
                        // names, types, nullability and key at the end of TimelineShootInfo,
                        // TimelineNoticeInfo, TimelineNewCameraLensInfo and
                        // TimelinePrintsGiftsInfo. Each is a separate table, so one timelineUID
                        // can have a row in several of them at once, and a row here does not
                        // appear in the others.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelineBaseInfo` (`timelineUID` TEXT NOT NULL, `date` TEXT, `priority` INTEGER NOT NULL, `ownerName` TEXT, `ownerIconURL` TEXT, `errorCode` TEXT, `errorDetail` TEXT, `result` TEXT, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `isShowDate` INTEGER NOT NULL, `updateTime` TEXT, PRIMARY KEY(`timelineUID`))");
                        // 31 columns: 18 specific to shoots, followed by the 13 columns of
                        // TimelineBaseInfo in the same order. The shoot counts shootCount,
                        // movieTime and importCount are NOT NULL with no default. thumbnailPath
                        // and gpsInfoList may be NULL here, although ActivityDailyInfo declares
                        // columns with the same names NOT NULL.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelineShootInfo` (`userUID` TEXT NOT NULL, `shootDate` TEXT, `timezone` TEXT, `dailyActivityUID` TEXT NOT NULL, `userName` TEXT NOT NULL, `commentTitle` TEXT NOT NULL, `commentDetail` TEXT NOT NULL, `locationName` TEXT NOT NULL, `shootCount` INTEGER NOT NULL, `movieTime` INTEGER NOT NULL, `importCount` INTEGER NOT NULL, `firstLocalDateTime` TEXT NOT NULL, `lastLocalDateTime` TEXT NOT NULL, `firstGMT` TEXT NOT NULL, `lastGMT` TEXT NOT NULL, `thumbnailURL` TEXT, `thumbnailPath` TEXT, `gpsInfoList` TEXT, `timelineUID` TEXT NOT NULL, `date` TEXT, `priority` INTEGER NOT NULL, `ownerName` TEXT, `ownerIconURL` TEXT, `errorCode` TEXT, `errorDetail` TEXT, `result` TEXT, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `isShowDate` INTEGER NOT NULL, `updateTime` TEXT, PRIMARY KEY(`timelineUID`))");
                        // noticeLangUID is nullable but defaults to the empty string. An insert
                        // that omits the column stores '', while an insert that binds NULL
                        // explicitly keeps NULL. The other two notice columns are nullable with no
                        // default, so an omitted value is NULL.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelineNoticeInfo` (`noticeDetailHtml` TEXT, `noticeDetailUrl` TEXT, `noticeLangUID` TEXT DEFAULT '', `timelineUID` TEXT NOT NULL, `date` TEXT, `priority` INTEGER NOT NULL, `ownerName` TEXT, `ownerIconURL` TEXT, `errorCode` TEXT, `errorDetail` TEXT, `result` TEXT, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `isShowDate` INTEGER NOT NULL, `updateTime` TEXT, PRIMARY KEY(`timelineUID`))");
                        // All eight columns specific to this table are nullable TEXT. A row only
                        // needs the key and the shared NOT NULL columns priority, year, month, day
                        // and isShowDate.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelineNewCameraLensInfo` (`message` TEXT, `modelName` TEXT, `displayName` TEXT, `imageUrl` TEXT, `imagePath` TEXT, `localDate` TEXT, `timeZone` TEXT, `newGearType` TEXT, `timelineUID` TEXT NOT NULL, `date` TEXT, `priority` INTEGER NOT NULL, `ownerName` TEXT, `ownerIconURL` TEXT, `errorCode` TEXT, `errorDetail` TEXT, `result` TEXT, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `isShowDate` INTEGER NOT NULL, `updateTime` TEXT, PRIMARY KEY(`timelineUID`))");
                        // Keyed by an autoincrement `index`. All five data columns are nullable
                        // text, and the two latest* columns also default to the empty string, so a
                        // row inserted without them holds '' rather than NULL.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelineManagement` (`index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `highPriorityNextUID` TEXT, `middlePriorityNextUID` TEXT, `lastUpdateDate` TEXT, `latestNotificationDateTime` TEXT DEFAULT '', `latestDailyTzActivityCreateDateTime` TEXT DEFAULT '')");
                        // Ten columns, all NOT NULL and none with a default. Any insert must
                        // therefore give all eight counters and HashNotification; leaving one out
                        // fails the NOT NULL constraint.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelineCountInfo` (`index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CountModifyDailyTzActivity` INTEGER NOT NULL, `CountRegThumbnail` INTEGER NOT NULL, `CountModifyThumbnail` INTEGER NOT NULL, `CountModifyTimeLine` INTEGER NOT NULL, `CountDeleteGPS` INTEGER NOT NULL, `CountSumGPS` INTEGER NOT NULL, `CountDeleteDailyTzActivity` INTEGER NOT NULL, `CountManualCreateTimeLine` INTEGER NOT NULL, `HashNotification` TEXT NOT NULL)");
                        // 27 columns keyed by dailyTzActivityUID. Eleven are NOT NULL: the key,
                        // result, userUID, thumbnailPath, the six *ListPath columns and
                        // gpsInfoList. The other 16 are nullable, including the INTEGER counts
                        // shotCount, recordingTime and transferCount, which may hold NULL where
                        // TimelineShootInfo's counts may not.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `ActivityDailyInfo` (`dailyTzActivityUID` TEXT NOT NULL, `result` TEXT NOT NULL, `errorCode` TEXT, `errorMessage` TEXT, `userUID` TEXT NOT NULL, `localDate` TEXT, `timeZone` TEXT, `commentTitle` TEXT, `commentDetail` TEXT, `placeName` TEXT, `thumbnailURL` TEXT, `thumbnailPath` TEXT NOT NULL, `shotCount` INTEGER, `recordingTime` INTEGER, `transferCount` INTEGER, `lastUpdateGMT` TEXT, `firstGMT` TEXT, `lastGMT` TEXT, `firstLocalDateTime` TEXT, `lastLocalDateTime` TEXT, `filmSimulationListPath` TEXT NOT NULL, `movieFilmSimulationListPath` TEXT NOT NULL, `cameraShotCountListPath` TEXT NOT NULL, `cameraShotRecordingTimeListPath` TEXT NOT NULL, `lensShotCountListPath` TEXT NOT NULL, `lensShotRecordingTimeListPath` TEXT NOT NULL, `gpsInfoList` TEXT NOT NULL, PRIMARY KEY(`dailyTzActivityUID`))");
                        // 22 columns keyed by lifetimeActivityUID, sharing most names with
                        // ActivityDailyInfo but with no place, comment, thumbnail or GPS columns.
                        // subjectAnalysisResultListPath is NOT NULL with an empty-string default.
                        // subjectAnalysisLastUpdateGMT and activityLifetimeLastUpdateGMT are
                        // nullable.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `ActivityLifetimeInfo` (`lifetimeActivityUID` TEXT NOT NULL, `result` TEXT NOT NULL, `errorCode` TEXT, `errorMessage` TEXT, `userUID` TEXT NOT NULL, `shotCount` INTEGER, `recordingTime` INTEGER, `transferCount` INTEGER, `lastUpdateGMT` TEXT, `firstGMT` TEXT, `lastGMT` TEXT, `firstLocalDateTime` TEXT, `lastLocalDateTime` TEXT, `activityLifetimeLastUpdateGMT` TEXT, `filmSimulationListPath` TEXT NOT NULL, `movieFilmSimulationListPath` TEXT NOT NULL, `cameraShotCountListPath` TEXT NOT NULL, `cameraShotRecordingTimeListPath` TEXT NOT NULL, `lensShotCountListPath` TEXT NOT NULL, `lensShotRecordingTimeListPath` TEXT NOT NULL, `subjectAnalysisResultListPath` TEXT NOT NULL DEFAULT '', `subjectAnalysisLastUpdateGMT` TEXT, PRIMARY KEY(`lifetimeActivityUID`))");
                        // 58 columns, all NOT NULL, keyed by an autoincrement id. Thirty columns
                        // have defaults and 27 do not, so a raw INSERT must name those 27. The two
                        // REAL revisions default to 1, which REAL affinity stores as 1.0.
                        // registeredEquipmentUsbSerialNumberList defaults to the text [], and
                        // autoFWUpdateMode to 3.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `app_setting_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userName` TEXT NOT NULL, `country` TEXT NOT NULL, `privacyPolicy` INTEGER NOT NULL, `terminalName` TEXT NOT NULL, `destinationToSave` INTEGER NOT NULL, `updateLocationInfoInterval` INTEGER NOT NULL, `appResident` INTEGER NOT NULL, `timelineDetailImportView` INTEGER NOT NULL, `activitySettingUnit` INTEGER NOT NULL, `appVersion` TEXT NOT NULL, `initialDisplayTab` INTEGER NOT NULL, `serviceTermsAgreed` INTEGER NOT NULL, `firstStartWalkThroughStatus` INTEGER NOT NULL, `timelineWalkThroughStatus` INTEGER NOT NULL, `activityWalkThroughStatus` INTEGER NOT NULL, `activityLogAutoTransfer` INTEGER NOT NULL, `loginAuthenticationStatus` INTEGER NOT NULL, `currentDisplayCamera` TEXT NOT NULL, `firstBoot` INTEGER NOT NULL, `firstBootSettingComplete` INTEGER NOT NULL, `privacySettingCompleteFlag` INTEGER NOT NULL, `privacySettingFlagList` TEXT NOT NULL, `firebaseUserID` TEXT NOT NULL, `selectedIndex` INTEGER NOT NULL, `mapUsedFlag` INTEGER NOT NULL, `optOutFlag` INTEGER NOT NULL DEFAULT 0, `undeterminedPermissionList` TEXT NOT NULL, `firstLaunchStartGetCameraInfoComplete` INTEGER NOT NULL, `undeterminedAutoImageNotificationPermission` INTEGER NOT NULL DEFAULT 1, `startPermissionFlowForPairing` INTEGER NOT NULL DEFAULT 0, `undeterminedLocationAlways` INTEGER NOT NULL DEFAULT 1, `autoFWUpdateMode` INTEGER NOT NULL DEFAULT 3, `nearbyDeviceUndeterminedPermission` INTEGER NOT NULL DEFAULT 1, `firstLaunchTimelineFilterInfoComplete` INTEGER NOT NULL DEFAULT 0, `cameraProductName` TEXT NOT NULL DEFAULT '', `cameraFWVersion` TEXT NOT NULL DEFAULT '', `lensProductName` TEXT NOT NULL DEFAULT '', `lensFWVersion` TEXT NOT NULL DEFAULT '', `cameraRegistNum` INTEGER NOT NULL DEFAULT 0, `languageSetting` TEXT NOT NULL DEFAULT '', `snsLoginStatus` INTEGER NOT NULL DEFAULT 0, `bFirstDisplayTimeline` INTEGER NOT NULL DEFAULT 1, `termsAndConditionsRevision` REAL NOT NULL DEFAULT 1, `privacyPolicyRevision` REAL NOT NULL DEFAULT 1, `terminalUserID` TEXT NOT NULL DEFAULT '', `bPairedUsbSupportCamera` INTEGER NOT NULL DEFAULT 0, `firstLaunchUsbConnectComplete` INTEGER NOT NULL DEFAULT 0, `appVersionOnSavingWhiteList` TEXT NOT NULL DEFAULT '', `registeredEquipmentUsbSerialNumberList` TEXT NOT NULL DEFAULT '[]', `xhalfId` TEXT NOT NULL DEFAULT '', `xhalfAppName` TEXT NOT NULL DEFAULT '', `xhalfPlayStoreUrl` TEXT NOT NULL DEFAULT '', `isDisplayedAD` INTEGER NOT NULL DEFAULT 1, `hasTurnedOnPrivacySetting` INTEGER NOT NULL DEFAULT 0, `initProgressFlag` INTEGER NOT NULL DEFAULT 0, `runLocationFlag` INTEGER NOT NULL DEFAULT 1, `imageLabelFlag` INTEGER NOT NULL DEFAULT 1)");
                        // One row per productName, which is the text key. folderName is the only
                        // other column and is NOT NULL.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `product_folder_info` (`productName` TEXT NOT NULL, `folderName` TEXT NOT NULL, PRIMARY KEY(`productName`))");
                        // `order` is quoted because ORDER is an SQL keyword. productName is not
                        // unique, so one product can own several rows, each with its own
                        // autoincrement id, file names and order value.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `backup_restore_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `productName` TEXT NOT NULL, `showFileName` TEXT NOT NULL, `fileName` TEXT NOT NULL, `order` INTEGER NOT NULL)");
                        // id is the key but has no AUTOINCREMENT, so SQLite keeps no sequence for
                        // it. The caller's id decides which row is written, and a second insert
                        // with the same id conflicts.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `current_card_index_info` (`id` INTEGER NOT NULL, `currentCardIndex` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                        // Keyed by a text `key`. registrationDate is an INTEGER, so whatever date
                        // form callers use is stored as a number here.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `copy_history_info` (`key` TEXT NOT NULL, `registrationDate` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                        // Same text-key layout as copy_history_info plus a dataSize integer. A
                        // second insert for an existing key conflicts on the primary key.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `thumbnail_cash_data_info` (`key` TEXT NOT NULL, `registrationDate` INTEGER NOT NULL, `dataSize` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                        // The key is the autoincrement integer primaryKey. The TEXT column named
                        // id is a plain NOT NULL value with no unique constraint, so many rows may
                        // share one id or searchKey.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `log_activity_cache_info` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataSize` INTEGER NOT NULL, `id` TEXT NOT NULL, `searchKey` TEXT NOT NULL, `type` TEXT NOT NULL)");
                        // Autoincrement key plus two NOT NULL text columns. searchKey has no index
                        // and no uniqueness, so more than one list row can carry the same
                        // searchKey.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `log_activity_cache_list` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileList` TEXT NOT NULL, `searchKey` TEXT NOT NULL)");
                        // Only one data column, timelineSize, next to the autoincrement key. The
                        // schema does not limit the number of rows.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `log_activity_cache_total_size` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timelineSize` INTEGER NOT NULL)");
                        // 23 columns keyed by fwProductName. The thirteen UpdateInfo_ text columns
                        // default to the empty string. displayFWTooltip and the nine columns
                        // before that group have no default. fwVersion has REAL type, so 1.10 and
                        // 1.1 are stored as the same number.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `firmware_info` (`fwProductName` TEXT NOT NULL, `fwType` INTEGER NOT NULL, `fwVersion` REAL NOT NULL, `fwSize` INTEGER NOT NULL, `fwFileName` TEXT NOT NULL, `Sha256` TEXT NOT NULL, `url` TEXT NOT NULL, `downloadDate` INTEGER NOT NULL, `fwFullPath` TEXT NOT NULL, `UpdateInfo_EN` TEXT NOT NULL DEFAULT '', `UpdateInfo_JA` TEXT NOT NULL DEFAULT '', `UpdateInfo_DE` TEXT NOT NULL DEFAULT '', `UpdateInfo_EN_rGB` TEXT NOT NULL DEFAULT '', `UpdateInfo_ES` TEXT NOT NULL DEFAULT '', `UpdateInfo_FR` TEXT NOT NULL DEFAULT '', `UpdateInfo_IN` TEXT NOT NULL DEFAULT '', `UpdateInfo_IT` TEXT NOT NULL DEFAULT '', `UpdateInfo_KO` TEXT NOT NULL DEFAULT '', `UpdateInfo_RU` TEXT NOT NULL DEFAULT '', `UpdateInfo_TH` TEXT NOT NULL DEFAULT '', `UpdateInfo_TR` TEXT NOT NULL DEFAULT '', `UpdateInfo_ZH_rCN` TEXT NOT NULL DEFAULT '', `displayFWTooltip` INTEGER NOT NULL, PRIMARY KEY(`fwProductName`))");
                        // Unique index on the key column. The primary key already keeps
                        // fwProductName unique. onValidateSchema still expects an index with
                        // exactly this name and uniqueness, so the file must contain it too.
                        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_firmware_info_fwProductName` ON `firmware_info` (`fwProductName`)");
                        // Autoincrement id key. thumbnailFileName has no uniqueness, so the same
                        // file name can appear on several rows with different shoot times or time
                        // zones.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `thumbnail_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `thumbnailFileName` TEXT NOT NULL, `shootDateTime` TEXT NOT NULL, `timeZone` TEXT NOT NULL)");
                        // Two columns: an autoincrement id and one NOT NULL text value,
                        // errorFileInfo, per row.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `upload_error_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `errorFileInfo` TEXT NOT NULL)");
                        // Composite key in the order downloadUrl, destinationPath. Rows ('u',
                        // '/a') and ('u', '/b') can both exist, while a second ('u', '/a')
                        // conflicts. downloadDate is stored as TEXT here, unlike firmware_info's
                        // INTEGER downloadDate.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `download_camera_file_info` (`downloadUrl` TEXT NOT NULL, `destinationPath` TEXT NOT NULL, `downloadDate` TEXT NOT NULL, PRIMARY KEY(`downloadUrl`, `destinationPath`))");
                        // id is the key with no AUTOINCREMENT, so the caller chooses it. The four
                        // camera and lens name and version columns are NOT NULL text with no
                        // defaults.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `last_connect_camera_info` (`id` INTEGER NOT NULL, `cameraProductName` TEXT NOT NULL, `cameraFirmwareVersion` TEXT NOT NULL, `lensProductName` TEXT NOT NULL, `lensFirmwareVersion` TEXT NOT NULL, PRIMARY KEY(`id`))");
                        // ssid is the first column but not the key; macAddress is. There is one
                        // row per MAC address, and the same ssid may appear under several MAC
                        // addresses.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `connect_history_info` (`ssid` TEXT NOT NULL, `macAddress` TEXT NOT NULL, PRIMARY KEY(`macAddress`))");
                        // One row per profileName; fileName is the only other column.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `iptc_info` (`profileName` TEXT NOT NULL, `fileName` TEXT NOT NULL, PRIMARY KEY(`profileName`))");
                        // 25 columns: 12 for prints and gifts, then the 13 shared timeline
                        // columns. Among the 12, frameCount, shortSidePx, longSidePx,
                        // replaceFrameIndex and isUpdatePrintsGifts are NOT NULL. recommendId,
                        // webLinkageId and the text fields may be NULL.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelinePrintsGiftsInfo` (`recommendId` TEXT, `frameCount` INTEGER NOT NULL, `shortSidePx` INTEGER NOT NULL, `longSidePx` INTEGER NOT NULL, `previewHTML` TEXT, `postURL` TEXT, `textString` TEXT, `extractDataList` TEXT, `replaceFrameIndex` INTEGER NOT NULL, `isUpdatePrintsGifts` INTEGER NOT NULL, `collabUrl` TEXT, `webLinkageId` TEXT, `timelineUID` TEXT NOT NULL, `date` TEXT, `priority` INTEGER NOT NULL, `ownerName` TEXT, `ownerIconURL` TEXT, `errorCode` TEXT, `errorDetail` TEXT, `result` TEXT, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `isShowDate` INTEGER NOT NULL, `updateTime` TEXT, PRIMARY KEY(`timelineUID`))");
                        // Six NOT NULL columns with no defaults. This table uses timelineUID as
                        // its key but not the 13-column timeline layout. Its recommendId and
                        // webLinkageId are NOT NULL, while the same names in
                        // TimelinePrintsGiftsInfo are nullable.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelineRecommendInfo` (`timelineUID` TEXT NOT NULL, `recommendId` TEXT NOT NULL, `displayCount` INTEGER NOT NULL, `selectCount` INTEGER NOT NULL, `addCount` INTEGER NOT NULL, `webLinkageId` TEXT NOT NULL, PRIMARY KEY(`timelineUID`))");
                        // 16 columns, all NOT NULL, keyed by an autoincrement equipmentId.
                        // usbSerialNumber is neither unique nor indexed, and both views join on it
                        // to VitalFileInfo.serialNumber. pairingDateTime is REAL, and `order` is
                        // quoted as a keyword.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `EquipmentInfo` (`equipmentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `equipmentCategory` TEXT NOT NULL, `isFujiFilmEquipment` INTEGER NOT NULL, `imagePath` TEXT NOT NULL, `imageColorIndex` INTEGER NOT NULL, `isAutoEquipment` INTEGER NOT NULL, `isSupportVital` INTEGER NOT NULL, `equipmentName` TEXT NOT NULL, `modelName` TEXT NOT NULL, `seriesName` TEXT NOT NULL, `inscriptionSerialNumber` TEXT NOT NULL, `usbSerialNumber` TEXT NOT NULL, `fwVersion` TEXT NOT NULL, `equipmentMemo` TEXT NOT NULL, `pairingDateTime` REAL NOT NULL, `order` INTEGER NOT NULL)");
                        // 22 columns keyed by serialNumber, so there is at most one vital row per
                        // serial. The first eight columns are NOT NULL. The 14 counters, dates and
                        // battery values after them are nullable, so a row can record a sync
                        // without any of those readings.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `VitalFileInfo` (`serialNumber` TEXT NOT NULL, `filePath` TEXT NOT NULL, `syncDateTime` INTEGER NOT NULL, `closeShutterCount` INTEGER NOT NULL, `closeDustCheckYear` INTEGER NOT NULL, `closeTotalShutterCount` INTEGER NOT NULL, `isBatteryAgeNotice` INTEGER NOT NULL, `isNotice` INTEGER NOT NULL, `totalShotCount` INTEGER, `frontCurtainShutterCount` INTEGER, `rearCurtainShutterCount` INTEGER, `shutterExchangeCount` INTEGER, `electronicShutterCount` INTEGER, `shutterUpperLimitCount` INTEGER, `cmosCleaningDatetime` TEXT, `sensorDustCheckDatetime` TEXT, `batteryAgeBody` INTEGER, `batteryAgeBodyRight` INTEGER, `batteryAgeBodyLeft` INTEGER, `batteryAgeGrip` INTEGER, `batteryAgeGripRight` INTEGER, `batteryAgeGripLeft` INTEGER, PRIMARY KEY(`serialNumber`))");
                        // Same composite key as download_camera_file_info, on downloadUrl then
                        // destinationPath, plus a NOT NULL category column. One URL can be
                        // downloaded to several paths, and each pair appears once.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `download_equipment_file_info` (`downloadUrl` TEXT NOT NULL, `destinationPath` TEXT NOT NULL, `downloadDate` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`downloadUrl`, `destinationPath`))");
                        // Composite key (type, tableIndex), with bitNo as the only data column.
                        // The pair (2, 5) can appear once, while (2, 6) and (3, 5) are separate
                        // rows.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `FilterInfo` (`type` INTEGER NOT NULL, `tableIndex` INTEGER NOT NULL, `bitNo` INTEGER NOT NULL, PRIMARY KEY(`type`, `tableIndex`))");
                        db.execSQL("CREATE TABLE IF NOT EXISTS `UsbSupportIdInfo` (`cameraID` INTEGER NOT NULL, `phoneID` INTEGER NOT NULL, PRIMARY KEY(`cameraID`, `phoneID`), FOREIGN KEY(`cameraID`) REFERENCES `UsbSupportCameraInfo`(`camera_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`phoneID`) REFERENCES `UsbSupportPhoneInfo`(`phone_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                        // Unique index over the same two columns as the primary key.
                        // onValidateSchema expects it under this exact name, so the file needs it
                        // in addition to the index SQLite builds for the key.
                        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UsbSupportIdInfo_cameraID_phoneID` ON `UsbSupportIdInfo` (`cameraID`, `phoneID`)");
                        // Plain index on cameraID alone. With enforcement on, deleting a
                        // UsbSupportCameraInfo row makes SQLite look up child rows by cameraID,
                        // and an index on that column spares a full scan.
                        db.execSQL("CREATE INDEX IF NOT EXISTS `index_UsbSupportIdInfo_cameraID` ON `UsbSupportIdInfo` (`cameraID`)");
                        // Plain index on phoneID. The key and the unique pair index both start
                        // with cameraID, so a cascade from UsbSupportPhoneInfo that searches by
                        // phoneID alone has this index to use.
                        db.execSQL("CREATE INDEX IF NOT EXISTS `index_UsbSupportIdInfo_phoneID` ON `UsbSupportIdInfo` (`phoneID`)");
                        // Parent for UsbSupportIdInfo.cameraID. Its autoincrement camera_id never
                        // reuses a value, so a deleted camera's id cannot be taken by a new camera
                        // and picked up by stale link rows.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `UsbSupportCameraInfo` (`camera_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `camera_name` TEXT NOT NULL, `version` TEXT NOT NULL)");
                        // Parent for UsbSupportIdInfo.phoneID, keyed by an autoincrement phone_id
                        // and holding a NOT NULL phone_name.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `UsbSupportPhoneInfo` (`phone_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone_name` TEXT NOT NULL)");
                        // 20 columns keyed by an autoincrement id. filePath, the transfer and
                        // support flags, subjectCredibility (REAL), fileType (INTEGER) and is2in1
                        // are NOT NULL. The rest, including the *Right copies of the capture
                        // fields, may be NULL. fileTypeRight is declared TEXT while fileType is
                        // INTEGER.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `local_contents_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `isTransferred` INTEGER NOT NULL, `isSupportedInnerAppDB` INTEGER NOT NULL, `subjectType` TEXT, `subjectCredibility` REAL NOT NULL, `fileType` INTEGER NOT NULL, `captureDate` TEXT, `captureTime` TEXT, `cameraName` TEXT, `lensName` TEXT, `filmSimulation` TEXT, `is2in1` INTEGER NOT NULL, `fileTypeRight` TEXT, `captureDateRight` TEXT, `captureTimeRight` TEXT, `cameraNameRight` TEXT, `lensNameRight` TEXT, `filmSimulationRight` TEXT, `labels` TEXT)");
                        // Unique on filePath, so two rows with the same path cannot coexist. A
                        // plain insert for a stored path fails, and an insert using SQLite's
                        // REPLACE conflict handling deletes the old row first, giving the new row
                        // a new id.
                        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_local_contents_info_filePath` ON `local_contents_info` (`filePath`)");
                        // Keyed by a text `key`. time is an INTEGER column indexed separately, and
                        // category is an INTEGER while name and param are text.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_event_info` (`key` TEXT NOT NULL, `time` INTEGER NOT NULL, `name` TEXT NOT NULL, `param` TEXT NOT NULL, `category` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                        // Non-unique index on time. Several events may share a time value, and
                        // range or order queries on time can use this index instead of scanning
                        // the table.
                        db.execSQL("CREATE INDEX IF NOT EXISTS `index_analytics_event_info_time` ON `analytics_event_info` (`time`)");
                        // Keyed by a text `key`. beginTime, endTime and count are NOT NULL
                        // integers with no defaults, and type and code are NOT NULL text.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_error_event_info` (`key` TEXT NOT NULL, `type` TEXT NOT NULL, `code` TEXT NOT NULL, `beginTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                        // Non-unique index on beginTime, the error table's counterpart to the time
                        // index on analytics_event_info.
                        db.execSQL("CREATE INDEX IF NOT EXISTS `index_analytics_error_event_info_beginTime` ON `analytics_error_event_info` (`beginTime`)");
                        // One row per accessDate integer. countryCode is the only other column, so
                        // writing a second row for the same accessDate conflicts.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `ActiveUserCountInfo` (`accessDate` INTEGER NOT NULL, `countryCode` TEXT NOT NULL, PRIMARY KEY(`accessDate`))");
                        // Composite key (VersionInfo, SurveyID). The same survey can have one row
                        // per version value. NextShowTime is the only nullable column.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `SurveyStatusManagement` (`VersionInfo` TEXT NOT NULL, `SurveyID` TEXT NOT NULL, `AnswerFlag` INTEGER NOT NULL, `NextShowTime` TEXT, PRIMARY KEY(`VersionInfo`, `SurveyID`))");
                        // One row per transferType. `current` is quoted because CURRENT is an SQL
                        // keyword; it and result are NOT NULL integers.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `bulk_transfer_result` (`transferType` INTEGER NOT NULL, `result` INTEGER NOT NULL, `current` INTEGER NOT NULL, PRIMARY KEY(`transferType`))");
                        // One row per resultKey, holding three NOT NULL integers: count, time and
                        // size.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `image_transfer_save_result` (`resultKey` TEXT NOT NULL, `count` INTEGER NOT NULL, `time` INTEGER NOT NULL, `size` INTEGER NOT NULL, PRIMARY KEY(`resultKey`))");
                        // Matches each EquipmentInfo row to at most one VitalFileInfo row, since
                        // the join uses VitalFileInfo's key serialNumber, and the LEFT JOIN keeps
                        // unmatched equipment. Equipment whose usbSerialNumber is 'X' with no
                        // vital row 'X' still appears once, with isNotice NULL even though that
                        // column is NOT NULL in its own table. onValidateSchema repeats this exact
                        // text.
                        db.execSQL("CREATE VIEW `EquipmentInfoCell` AS SELECT EquipmentInfo.equipmentId, EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment, EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment, EquipmentInfo.equipmentName, EquipmentInfo.modelName, EquipmentInfo.seriesName, EquipmentInfo.equipmentMemo, EquipmentInfo.`order`, VitalFileInfo.isNotice FROM EquipmentInfo LEFT JOIN VitalFileInfo ON EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
                        // Same join as EquipmentInfoCell, with 14 EquipmentInfo columns and 19
                        // VitalFileInfo columns. Every VitalFileInfo column comes back NULL for
                        // equipment with no matching serial. Some commas here have no following
                        // space. onValidateSchema holds an identical copy and compares the text as
                        // a string, so editing only one copy fails validation.
                        db.execSQL("CREATE VIEW `EquipmentDetailView` AS SELECT EquipmentInfo.equipmentId, EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment, EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment, EquipmentInfo.isSupportVital, EquipmentInfo.equipmentName,EquipmentInfo.modelName, EquipmentInfo.seriesName, EquipmentInfo.inscriptionSerialNumber, EquipmentInfo.usbSerialNumber, EquipmentInfo.fwVersion,EquipmentInfo.equipmentMemo, EquipmentInfo.pairingDateTime, VitalFileInfo.syncDateTime, VitalFileInfo.closeShutterCount, VitalFileInfo.closeDustCheckYear,VitalFileInfo.closeTotalShutterCount, VitalFileInfo.isBatteryAgeNotice, VitalFileInfo.totalShotCount, VitalFileInfo.frontCurtainShutterCount, VitalFileInfo.rearCurtainShutterCount, VitalFileInfo.shutterExchangeCount,VitalFileInfo.electronicShutterCount, VitalFileInfo.shutterUpperLimitCount, VitalFileInfo.cmosCleaningDatetime, VitalFileInfo.sensorDustCheckDatetime,VitalFileInfo.batteryAgeBody, VitalFileInfo.batteryAgeBodyRight, VitalFileInfo.batteryAgeBodyLeft, VitalFileInfo.batteryAgeGrip, VitalFileInfo.batteryAgeGripRight, VitalFileInfo.batteryAgeGripLeft FROM EquipmentInfo LEFT JOIN VitalFileInfo ON EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
                        // Room's identity record, with no backticks and outside the entity list.
                        // dropAllTables, clearAllTables and the invalidation tracker all leave it
                        // untouched. IF NOT EXISTS lets a destructive rebuild run this over the
                        // surviving table.
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // INSERT OR REPLACE keeps exactly one identity row: running this again
                        // overwrites the row with the same id instead of failing on its key. The
                        // quoted hash is the same string handed to RoomOpenHelper as the identity
                        // hash, and the two must stay equal.
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '64bd1bb99fd3e8235d5acf366e0485d4')");
                    }

                    // Room calls this only on a destructive fallback, when no migration path
                    // exists and the builder allows the loss, and then runs createAllTables.
                    // Tables are dropped in creation order. UsbSupportIdInfo goes before the two
                    // tables its foreign keys reference. DROP TABLE also removes a table's
                    // sqlite_sequence entry, so rebuilt AUTOINCREMENT keys start again at 1.
                    @Override
                    public void dropAllTables(final SupportSQLiteDatabase db) {
                        db.execSQL("DROP TABLE IF EXISTS `LoginUserInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `AppReviewInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `bt_entry_camera_info`");
                        db.execSQL("DROP TABLE IF EXISTS `TimelineUIDInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `TimelineBaseInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `TimelineShootInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `TimelineNoticeInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `TimelineNewCameraLensInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `TimelineManagement`");
                        db.execSQL("DROP TABLE IF EXISTS `TimelineCountInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `ActivityDailyInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `ActivityLifetimeInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `app_setting_info`");
                        db.execSQL("DROP TABLE IF EXISTS `product_folder_info`");
                        db.execSQL("DROP TABLE IF EXISTS `backup_restore_info`");
                        db.execSQL("DROP TABLE IF EXISTS `current_card_index_info`");
                        db.execSQL("DROP TABLE IF EXISTS `copy_history_info`");
                        db.execSQL("DROP TABLE IF EXISTS `thumbnail_cash_data_info`");
                        db.execSQL("DROP TABLE IF EXISTS `log_activity_cache_info`");
                        db.execSQL("DROP TABLE IF EXISTS `log_activity_cache_list`");
                        db.execSQL("DROP TABLE IF EXISTS `log_activity_cache_total_size`");
                        db.execSQL("DROP TABLE IF EXISTS `firmware_info`");
                        db.execSQL("DROP TABLE IF EXISTS `thumbnail_info`");
                        db.execSQL("DROP TABLE IF EXISTS `upload_error_info`");
                        db.execSQL("DROP TABLE IF EXISTS `download_camera_file_info`");
                        db.execSQL("DROP TABLE IF EXISTS `last_connect_camera_info`");
                        db.execSQL("DROP TABLE IF EXISTS `connect_history_info`");
                        db.execSQL("DROP TABLE IF EXISTS `iptc_info`");
                        db.execSQL("DROP TABLE IF EXISTS `TimelinePrintsGiftsInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `TimelineRecommendInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `EquipmentInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `VitalFileInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `download_equipment_file_info`");
                        db.execSQL("DROP TABLE IF EXISTS `FilterInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `UsbSupportIdInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `UsbSupportCameraInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `UsbSupportPhoneInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `local_contents_info`");
                        db.execSQL("DROP TABLE IF EXISTS `analytics_event_info`");
                        db.execSQL("DROP TABLE IF EXISTS `analytics_error_event_info`");
                        db.execSQL("DROP TABLE IF EXISTS `ActiveUserCountInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `SurveyStatusManagement`");
                        db.execSQL("DROP TABLE IF EXISTS `bulk_transfer_result`");
                        db.execSQL("DROP TABLE IF EXISTS `image_transfer_save_result`");
                        // The views are dropped after the tables they read. SQLite allows dropping
                        // a table a view refers to; the view only errors if it is queried before
                        // it is dropped too.
                        db.execSQL("DROP VIEW IF EXISTS `EquipmentInfoCell`");
                        db.execSQL("DROP VIEW IF EXISTS `EquipmentDetailView`");
                        // mCallbacks holds the RoomDatabase.Callback objects given to the builder,
                        // or null when there were none. Copying it to a local keeps the null check
                        // and the loop on the same list. Each callback's onDestructiveMigration
                        // runs after every drop and before the rebuild, so it sees no entity
                        // tables.
                        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                        if (_callbacks != null) {
                            for (RoomDatabase.Callback _callback : _callbacks) {
                                _callback.onDestructiveMigration(db);
                            }
                        }
                    }

                    // Runs once for a newly created file, after createAllTables, so builder
                    // callbacks can seed rows into tables that already exist. The destructive path
                    // calls createAllTables without this method, so callbacks learn of a rebuild
                    // through onDestructiveMigration instead.
                    @Override
                    public void onCreate(final SupportSQLiteDatabase db) {
                        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                        if (_callbacks != null) {
                            // Callbacks run in the order of the list, each receiving the same
                            // handle that was used to create the tables.
                            for (RoomDatabase.Callback _callback : _callbacks) {
                                _callback.onCreate(db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(final SupportSQLiteDatabase db) {
                        // mDatabase is the base class's handle to the open database. It is
                        // assigned before the tracker is set up and before callbacks run, so code
                        // they reach finds it set.
                        mDatabase = db;
                        // SQLite leaves foreign-key enforcement off on each new connection by
                        // default. This line is what makes the ON DELETE CASCADE on
                        // UsbSupportIdInfo act. With it, deleting camera_id 3 from
                        // UsbSupportCameraInfo also removes every UsbSupportIdInfo row with
                        // cameraID 3. Without it, those link rows would stay behind, pointing at a
                        // missing camera.
                        db.execSQL("PRAGMA foreign_keys = ON");
                        // Prepares change tracking on this connection, using the table and view
                        // lists from createInvalidationTracker, so later writes can be turned into
                        // notifications.
                        internalInitInvalidationTracker(db);
                        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                        if (_callbacks != null) {
                            // Callbacks run last, so any write they make already happens under
                            // foreign-key enforcement and with tracking in place.
                            for (RoomDatabase.Callback _callback : _callbacks) {
                                _callback.onOpen(db);
                            }
                        }
                    }

                    // Called before any migration step. DBUtil.dropFtsSyncTriggers removes the
                    // full-text-search sync triggers Room maintains. The empty shadow-table map in
                    // createInvalidationTracker shows this schema declares no FTS tables of its
                    // own.
                    @Override
                    public void onPreMigrate(final SupportSQLiteDatabase db) {
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    // This delegate adds no step after migrations.
                    @Override
                    public void onPostMigrate(final SupportSQLiteDatabase db) {
                    }

                    // Compares each of the 44 tables and both views, in creation order, with the
                    // layout SQLite reports for the file. It returns at the first difference, with
                    // a message holding the expected and found layouts. Room calls it when it
                    // needs to confirm the layout, for example after migrations. A false result
                    // makes the open throw an IllegalStateException carrying that message. Because
                    // the check stops early, a file damaged in several tables reports only the
                    // earliest of them.
                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(
                            final SupportSQLiteDatabase db) {
                        // Each table check follows the same pattern: describe the expected
                        // columns, foreign keys and indices, wrap them in a TableInfo, read the
                        // real layout, compare, and return a failure on any difference. The
                        // HashMap capacity equals the column count, 6 here. It is only a sizing
                        // hint, so a wrong number would not change the result.
                        final HashMap<String, TableInfo.Column> _columnsLoginUserInfo = new HashMap<String, TableInfo.Column>(6);
                        // Column arguments are the name, declared type, NOT NULL flag, position in
                        // the primary key and default-value text. Position 1 marks `key` as the
                        // first and only key column, and 0 elsewhere means the column is not part
                        // of the key. Types are matched by SQLite affinity, so any declared type
                        // SQLite reads as INTEGER affinity matches "INTEGER".
                        _columnsLoginUserInfo.put("key", new TableInfo.Column("key", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLoginUserInfo.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLoginUserInfo.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLoginUserInfo.put("snsType", new TableInfo.Column("snsType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLoginUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        // The default is the SQL literal text, "0", matching DEFAULT 0 in the
                        // CREATE statement. A non-null expected default is compared with the
                        // default read from the file. If the default here and the one in
                        // createAllTables ever differ, a file built by one fails the check of the
                        // other.
                        _columnsLoginUserInfo.put("isLinkedAnalytics", new TableInfo.Column("isLinkedAnalytics", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        // Empty sets mean no foreign keys and no indices are expected. TableInfo
                        // compares these sets too, so an extra index found on this table in the
                        // file counts as a difference.
                        final HashSet<TableInfo.ForeignKey> _foreignKeysLoginUserInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesLoginUserInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoLoginUserInfo = new TableInfo("LoginUserInfo", _columnsLoginUserInfo, _foreignKeysLoginUserInfo, _indicesLoginUserInfo);
                        final TableInfo _existingLoginUserInfo = TableInfo.read(db, "LoginUserInfo");
                        // Any difference in columns, foreign keys or indices makes this branch
                        // run. The method returns at once, so the remaining tables are not checked
                        // during this call.
                        if (!_infoLoginUserInfo.equals(_existingLoginUserInfo)) {
                            // The message names the table, then in brackets the entity class the
                            // schema was built from, then both layouts. Room adds its own prefix
                            // and throws, so this text is what shows up when an open fails
                            // validation.
                            return new RoomOpenHelper.ValidationResult(false, "LoginUserInfo(com.elsadex.xapp.model.entity.LoginUserInfo).\n"
                                    + " Expected:\n" + _infoLoginUserInfo + "\n"
                                    + " Found:\n" + _existingLoginUserInfo);
                        }
                        // Seven columns, with primaryKey at key position 1. imageTransferDateCount
                        // carries the only default text, "0". The other six have a null expected
                        // default, so their DEFAULT clauses in the file are not compared.
                        final HashMap<String, TableInfo.Column> _columnsAppReviewInfo = new HashMap<String, TableInfo.Column>(7);
                        _columnsAppReviewInfo.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppReviewInfo.put("imageTransferSuccessCount", new TableInfo.Column("imageTransferSuccessCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppReviewInfo.put("imageTransferDateCount", new TableInfo.Column("imageTransferDateCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppReviewInfo.put("readImageDate", new TableInfo.Column("readImageDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppReviewInfo.put("wifiConnectionFailedDate", new TableInfo.Column("wifiConnectionFailedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppReviewInfo.put("bReview", new TableInfo.Column("bReview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppReviewInfo.put("appVersionWhenDisplayedAppReview", new TableInfo.Column("appVersionWhenDisplayedAppReview", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysAppReviewInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesAppReviewInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoAppReviewInfo = new TableInfo("AppReviewInfo", _columnsAppReviewInfo, _foreignKeysAppReviewInfo, _indicesAppReviewInfo);
                        final TableInfo _existingAppReviewInfo = TableInfo.read(db, "AppReviewInfo");
                        if (!_infoAppReviewInfo.equals(_existingAppReviewInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "AppReviewInfo(com.elsadex.xapp.model.entity.AppReviewInfo).\n"
                                    + " Expected:\n" + _infoAppReviewInfo + "\n"
                                    + " Found:\n" + _existingAppReviewInfo);
                        }
                        // 26 columns. serialNumber is the eleventh put into the map, but the only
                        // one with key position 1. The map keeps no order, so the position
                        // argument alone decides the key. The ten non-null default texts here line
                        // up one for one with the ten DEFAULT clauses in createAllTables.
                        final HashMap<String, TableInfo.Column> _columnsBtEntryCameraInfo = new HashMap<String, TableInfo.Column>(26);
                        _columnsBtEntryCameraInfo.put("shortSerialNumber", new TableInfo.Column("shortSerialNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("localName", new TableInfo.Column("localName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("productName", new TableInfo.Column("productName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("serialCameraName", new TableInfo.Column("serialCameraName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("pairingKeyBuffer", new TableInfo.Column("pairingKeyBuffer", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("wakeUpFlag", new TableInfo.Column("wakeUpFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("bleProtocolVersion", new TableInfo.Column("bleProtocolVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("yNumber", new TableInfo.Column("yNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("cameraImagePath", new TableInfo.Column("cameraImagePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("transferState", new TableInfo.Column("transferState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        // An empty-string default is written as two single quotes, "''". The value
                        // compared is the SQL literal as it appears after DEFAULT, not the Java
                        // string the column ends up holding.
                        _columnsBtEntryCameraInfo.put("cameraSerialNumber", new TableInfo.Column("cameraSerialNumber", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("cameraID", new TableInfo.Column("cameraID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("SSID", new TableInfo.Column("SSID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("createDateTime", new TableInfo.Column("createDateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("bFirmwareUpdateState", new TableInfo.Column("bFirmwareUpdateState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("bSupportImageResizeRate", new TableInfo.Column("bSupportImageResizeRate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("bSupportIPTCSetting", new TableInfo.Column("bSupportIPTCSetting", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        // A text default keeps its quotes inside the Java string. The whole
                        // literal, quotes included, is what has to match the text after DEFAULT in
                        // the CREATE statement.
                        _columnsBtEntryCameraInfo.put("splitFWUpSendStartTime", new TableInfo.Column("splitFWUpSendStartTime", "TEXT", true, 0, "'1970-01-01T00:00:00.000000'", TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("deviceAddress", new TableInfo.Column("deviceAddress", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("isREDDetect", new TableInfo.Column("isREDDetect", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("identificationNumber", new TableInfo.Column("identificationNumber", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("needsToUpdateApp", new TableInfo.Column("needsToUpdateApp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("hasVital", new TableInfo.Column("hasVital", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsBtEntryCameraInfo.put("hasRemoteBoot", new TableInfo.Column("hasRemoteBoot", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysBtEntryCameraInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesBtEntryCameraInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoBtEntryCameraInfo = new TableInfo("bt_entry_camera_info", _columnsBtEntryCameraInfo, _foreignKeysBtEntryCameraInfo, _indicesBtEntryCameraInfo);
                        final TableInfo _existingBtEntryCameraInfo = TableInfo.read(db, "bt_entry_camera_info");
                        if (!_infoBtEntryCameraInfo.equals(_existingBtEntryCameraInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "bt_entry_camera_info(com.elsadex.xapp.model.entity.BTEntryCameraInfo).\n"
                                    + " Expected:\n" + _infoBtEntryCameraInfo + "\n"
                                    + " Found:\n" + _existingBtEntryCameraInfo);
                        }
                        // timelineUID gets false for NOT NULL and position 0 here. In this table
                        // it is an ordinary column that may be NULL or repeat, unlike the timeline
                        // tables where it is the key.
                        final HashMap<String, TableInfo.Column> _columnsTimelineUidInfo = new HashMap<String, TableInfo.Column>(9);
                        _columnsTimelineUidInfo.put("index", new TableInfo.Column("index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineUidInfo.put("timelineType", new TableInfo.Column("timelineType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineUidInfo.put("timelineUID", new TableInfo.Column("timelineUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        // gmt is checked on both counts: the file must declare it NOT NULL, and
                        // with the same empty-string default literal.
                        _columnsTimelineUidInfo.put("gmt", new TableInfo.Column("gmt", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineUidInfo.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineUidInfo.put("isFailedGetDetailInfo", new TableInfo.Column("isFailedGetDetailInfo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineUidInfo.put("isGetComplete", new TableInfo.Column("isGetComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineUidInfo.put("timelineDate", new TableInfo.Column("timelineDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineUidInfo.put("filterInfo", new TableInfo.Column("filterInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineUidInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTimelineUidInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTimelineUidInfo = new TableInfo("TimelineUIDInfo", _columnsTimelineUidInfo, _foreignKeysTimelineUidInfo, _indicesTimelineUidInfo);
                        final TableInfo _existingTimelineUidInfo = TableInfo.read(db, "TimelineUIDInfo");
                        if (!_infoTimelineUidInfo.equals(_existingTimelineUidInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "TimelineUIDInfo(com.elsadex.xapp.model.timeline.TimelineUIDInfo).\n"
                                    + " Expected:\n" + _infoTimelineUidInfo + "\n"
                                    + " Found:\n" + _existingTimelineUidInfo);
                        }
                        // TimelineBaseInfo's 13 columns. The same 13 entries are repeated in the
                        // checks for the four wider timeline tables, and each table is compared on
                        // its own, so a change to a shared column has to be made in every table
                        // that carries it.
                        final HashMap<String, TableInfo.Column> _columnsTimelineBaseInfo = new HashMap<String, TableInfo.Column>(13);
                        _columnsTimelineBaseInfo.put("timelineUID", new TableInfo.Column("timelineUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("ownerName", new TableInfo.Column("ownerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("ownerIconURL", new TableInfo.Column("ownerIconURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("errorDetail", new TableInfo.Column("errorDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("result", new TableInfo.Column("result", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("isShowDate", new TableInfo.Column("isShowDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineBaseInfo.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineBaseInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTimelineBaseInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTimelineBaseInfo = new TableInfo("TimelineBaseInfo", _columnsTimelineBaseInfo, _foreignKeysTimelineBaseInfo, _indicesTimelineBaseInfo);
                        final TableInfo _existingTimelineBaseInfo = TableInfo.read(db, "TimelineBaseInfo");
                        if (!_infoTimelineBaseInfo.equals(_existingTimelineBaseInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "TimelineBaseInfo(com.elsadex.xapp.model.timeline.TimelineBaseInfo).\n"
                                    + " Expected:\n" + _infoTimelineBaseInfo + "\n"
                                    + " Found:\n" + _existingTimelineBaseInfo);
                        }
                        // 31 columns: 18 for shoots, then the 13 shared ones. A wrong count in the
                        // constructor only affects sizing, but every one of the 31 put calls must
                        // match a column in the file.
                        final HashMap<String, TableInfo.Column> _columnsTimelineShootInfo = new HashMap<String, TableInfo.Column>(31);
                        _columnsTimelineShootInfo.put("userUID", new TableInfo.Column("userUID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("shootDate", new TableInfo.Column("shootDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("dailyActivityUID", new TableInfo.Column("dailyActivityUID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("commentTitle", new TableInfo.Column("commentTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("commentDetail", new TableInfo.Column("commentDetail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("locationName", new TableInfo.Column("locationName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("shootCount", new TableInfo.Column("shootCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("movieTime", new TableInfo.Column("movieTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("importCount", new TableInfo.Column("importCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("firstLocalDateTime", new TableInfo.Column("firstLocalDateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("lastLocalDateTime", new TableInfo.Column("lastLocalDateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("firstGMT", new TableInfo.Column("firstGMT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("lastGMT", new TableInfo.Column("lastGMT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("thumbnailURL", new TableInfo.Column("thumbnailURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("thumbnailPath", new TableInfo.Column("thumbnailPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("gpsInfoList", new TableInfo.Column("gpsInfoList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("timelineUID", new TableInfo.Column("timelineUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("ownerName", new TableInfo.Column("ownerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("ownerIconURL", new TableInfo.Column("ownerIconURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("errorDetail", new TableInfo.Column("errorDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("result", new TableInfo.Column("result", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("isShowDate", new TableInfo.Column("isShowDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineShootInfo.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineShootInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTimelineShootInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTimelineShootInfo = new TableInfo("TimelineShootInfo", _columnsTimelineShootInfo, _foreignKeysTimelineShootInfo, _indicesTimelineShootInfo);
                        final TableInfo _existingTimelineShootInfo = TableInfo.read(db, "TimelineShootInfo");
                        if (!_infoTimelineShootInfo.equals(_existingTimelineShootInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "TimelineShootInfo(com.elsadex.xapp.model.timeline.TimelineShootInfo).\n"
                                    + " Expected:\n" + _infoTimelineShootInfo + "\n"
                                    + " Found:\n" + _existingTimelineShootInfo);
                        }
                        // noticeLangUID has false for NOT NULL and a default of "''". The file
                        // must match both: nullable, yet with the empty-string default.
                        final HashMap<String, TableInfo.Column> _columnsTimelineNoticeInfo = new HashMap<String, TableInfo.Column>(16);
                        _columnsTimelineNoticeInfo.put("noticeDetailHtml", new TableInfo.Column("noticeDetailHtml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("noticeDetailUrl", new TableInfo.Column("noticeDetailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("noticeLangUID", new TableInfo.Column("noticeLangUID", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("timelineUID", new TableInfo.Column("timelineUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("ownerName", new TableInfo.Column("ownerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("ownerIconURL", new TableInfo.Column("ownerIconURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("errorDetail", new TableInfo.Column("errorDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("result", new TableInfo.Column("result", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("isShowDate", new TableInfo.Column("isShowDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNoticeInfo.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineNoticeInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTimelineNoticeInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTimelineNoticeInfo = new TableInfo("TimelineNoticeInfo", _columnsTimelineNoticeInfo, _foreignKeysTimelineNoticeInfo, _indicesTimelineNoticeInfo);
                        final TableInfo _existingTimelineNoticeInfo = TableInfo.read(db, "TimelineNoticeInfo");
                        if (!_infoTimelineNoticeInfo.equals(_existingTimelineNoticeInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "TimelineNoticeInfo(com.elsadex.xapp.model.timeline.TimelineNoticeInfo).\n"
                                    + " Expected:\n" + _infoTimelineNoticeInfo + "\n"
                                    + " Found:\n" + _existingTimelineNoticeInfo);
                        }
                        // 21 columns. All eight columns specific to this table are nullable TEXT
                        // with no default, so only their names, types and the false flag are
                        // compared.
                        final HashMap<String, TableInfo.Column> _columnsTimelineNewCameraLensInfo = new HashMap<String, TableInfo.Column>(21);
                        _columnsTimelineNewCameraLensInfo.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("localDate", new TableInfo.Column("localDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("newGearType", new TableInfo.Column("newGearType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("timelineUID", new TableInfo.Column("timelineUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("ownerName", new TableInfo.Column("ownerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("ownerIconURL", new TableInfo.Column("ownerIconURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("errorDetail", new TableInfo.Column("errorDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("result", new TableInfo.Column("result", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("isShowDate", new TableInfo.Column("isShowDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineNewCameraLensInfo.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineNewCameraLensInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTimelineNewCameraLensInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTimelineNewCameraLensInfo = new TableInfo("TimelineNewCameraLensInfo", _columnsTimelineNewCameraLensInfo, _foreignKeysTimelineNewCameraLensInfo, _indicesTimelineNewCameraLensInfo);
                        final TableInfo _existingTimelineNewCameraLensInfo = TableInfo.read(db, "TimelineNewCameraLensInfo");
                        if (!_infoTimelineNewCameraLensInfo.equals(_existingTimelineNewCameraLensInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "TimelineNewCameraLensInfo(com.elsadex.xapp.model.timeline.TimelineNewCameraLensInfo).\n"
                                    + " Expected:\n" + _infoTimelineNewCameraLensInfo + "\n"
                                    + " Found:\n" + _existingTimelineNewCameraLensInfo);
                        }
                        // Six columns keyed by the autoincrement index. The two latest* columns
                        // are nullable and have the "''" default, mirroring the CREATE statement.
                        final HashMap<String, TableInfo.Column> _columnsTimelineManagement = new HashMap<String, TableInfo.Column>(6);
                        _columnsTimelineManagement.put("index", new TableInfo.Column("index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineManagement.put("highPriorityNextUID", new TableInfo.Column("highPriorityNextUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineManagement.put("middlePriorityNextUID", new TableInfo.Column("middlePriorityNextUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineManagement.put("lastUpdateDate", new TableInfo.Column("lastUpdateDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineManagement.put("latestNotificationDateTime", new TableInfo.Column("latestNotificationDateTime", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineManagement.put("latestDailyTzActivityCreateDateTime", new TableInfo.Column("latestDailyTzActivityCreateDateTime", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineManagement = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTimelineManagement = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTimelineManagement = new TableInfo("TimelineManagement", _columnsTimelineManagement, _foreignKeysTimelineManagement, _indicesTimelineManagement);
                        final TableInfo _existingTimelineManagement = TableInfo.read(db, "TimelineManagement");
                        if (!_infoTimelineManagement.equals(_existingTimelineManagement)) {
                            return new RoomOpenHelper.ValidationResult(false, "TimelineManagement(com.elsadex.xapp.model.timeline.TimelineManagement).\n"
                                    + " Expected:\n" + _infoTimelineManagement + "\n"
                                    + " Found:\n" + _existingTimelineManagement);
                        }
                        // Ten columns, all NOT NULL and none with a default. Only name, type,
                        // nullability and key position are compared for each.
                        final HashMap<String, TableInfo.Column> _columnsTimelineCountInfo = new HashMap<String, TableInfo.Column>(10);
                        _columnsTimelineCountInfo.put("index", new TableInfo.Column("index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineCountInfo.put("CountModifyDailyTzActivity", new TableInfo.Column("CountModifyDailyTzActivity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineCountInfo.put("CountRegThumbnail", new TableInfo.Column("CountRegThumbnail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineCountInfo.put("CountModifyThumbnail", new TableInfo.Column("CountModifyThumbnail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineCountInfo.put("CountModifyTimeLine", new TableInfo.Column("CountModifyTimeLine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineCountInfo.put("CountDeleteGPS", new TableInfo.Column("CountDeleteGPS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineCountInfo.put("CountSumGPS", new TableInfo.Column("CountSumGPS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineCountInfo.put("CountDeleteDailyTzActivity", new TableInfo.Column("CountDeleteDailyTzActivity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineCountInfo.put("CountManualCreateTimeLine", new TableInfo.Column("CountManualCreateTimeLine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineCountInfo.put("HashNotification", new TableInfo.Column("HashNotification", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineCountInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTimelineCountInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTimelineCountInfo = new TableInfo("TimelineCountInfo", _columnsTimelineCountInfo, _foreignKeysTimelineCountInfo, _indicesTimelineCountInfo);
                        final TableInfo _existingTimelineCountInfo = TableInfo.read(db, "TimelineCountInfo");
                        if (!_infoTimelineCountInfo.equals(_existingTimelineCountInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "TimelineCountInfo(com.elsadex.xapp.model.timeline.TimelineCountInfo).\n"
                                    + " Expected:\n" + _infoTimelineCountInfo + "\n"
                                    + " Found:\n" + _existingTimelineCountInfo);
                        }
                        // 27 columns: 11 with true for NOT NULL and 16 with false. shotCount,
                        // recordingTime and transferCount are checked as nullable INTEGER, so a
                        // file declaring them NOT NULL would fail.
                        final HashMap<String, TableInfo.Column> _columnsActivityDailyInfo = new HashMap<String, TableInfo.Column>(27);
                        _columnsActivityDailyInfo.put("dailyTzActivityUID", new TableInfo.Column("dailyTzActivityUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("result", new TableInfo.Column("result", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("errorMessage", new TableInfo.Column("errorMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("userUID", new TableInfo.Column("userUID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("localDate", new TableInfo.Column("localDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("commentTitle", new TableInfo.Column("commentTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("commentDetail", new TableInfo.Column("commentDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("placeName", new TableInfo.Column("placeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("thumbnailURL", new TableInfo.Column("thumbnailURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("thumbnailPath", new TableInfo.Column("thumbnailPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("shotCount", new TableInfo.Column("shotCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("recordingTime", new TableInfo.Column("recordingTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("transferCount", new TableInfo.Column("transferCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("lastUpdateGMT", new TableInfo.Column("lastUpdateGMT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("firstGMT", new TableInfo.Column("firstGMT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("lastGMT", new TableInfo.Column("lastGMT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("firstLocalDateTime", new TableInfo.Column("firstLocalDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("lastLocalDateTime", new TableInfo.Column("lastLocalDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("filmSimulationListPath", new TableInfo.Column("filmSimulationListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("movieFilmSimulationListPath", new TableInfo.Column("movieFilmSimulationListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("cameraShotCountListPath", new TableInfo.Column("cameraShotCountListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("cameraShotRecordingTimeListPath", new TableInfo.Column("cameraShotRecordingTimeListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("lensShotCountListPath", new TableInfo.Column("lensShotCountListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("lensShotRecordingTimeListPath", new TableInfo.Column("lensShotRecordingTimeListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityDailyInfo.put("gpsInfoList", new TableInfo.Column("gpsInfoList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityDailyInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesActivityDailyInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoActivityDailyInfo = new TableInfo("ActivityDailyInfo", _columnsActivityDailyInfo, _foreignKeysActivityDailyInfo, _indicesActivityDailyInfo);
                        final TableInfo _existingActivityDailyInfo = TableInfo.read(db, "ActivityDailyInfo");
                        if (!_infoActivityDailyInfo.equals(_existingActivityDailyInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "ActivityDailyInfo(com.elsadex.xapp.model.timeline_detail.ActivityDailyInfo).\n"
                                    + " Expected:\n" + _infoActivityDailyInfo + "\n"
                                    + " Found:\n" + _existingActivityDailyInfo);
                        }
                        // 22 columns. subjectAnalysisResultListPath is the one entry with a
                        // default ("''") in this table. The nullable subjectAnalysisLastUpdateGMT
                        // next to it has none.
                        final HashMap<String, TableInfo.Column> _columnsActivityLifetimeInfo = new HashMap<String, TableInfo.Column>(22);
                        _columnsActivityLifetimeInfo.put("lifetimeActivityUID", new TableInfo.Column("lifetimeActivityUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("result", new TableInfo.Column("result", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("errorMessage", new TableInfo.Column("errorMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("userUID", new TableInfo.Column("userUID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("shotCount", new TableInfo.Column("shotCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("recordingTime", new TableInfo.Column("recordingTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("transferCount", new TableInfo.Column("transferCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("lastUpdateGMT", new TableInfo.Column("lastUpdateGMT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("firstGMT", new TableInfo.Column("firstGMT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("lastGMT", new TableInfo.Column("lastGMT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("firstLocalDateTime", new TableInfo.Column("firstLocalDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("lastLocalDateTime", new TableInfo.Column("lastLocalDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("activityLifetimeLastUpdateGMT", new TableInfo.Column("activityLifetimeLastUpdateGMT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("filmSimulationListPath", new TableInfo.Column("filmSimulationListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("movieFilmSimulationListPath", new TableInfo.Column("movieFilmSimulationListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("cameraShotCountListPath", new TableInfo.Column("cameraShotCountListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("cameraShotRecordingTimeListPath", new TableInfo.Column("cameraShotRecordingTimeListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("lensShotCountListPath", new TableInfo.Column("lensShotCountListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("lensShotRecordingTimeListPath", new TableInfo.Column("lensShotRecordingTimeListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("subjectAnalysisResultListPath", new TableInfo.Column("subjectAnalysisResultListPath", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsActivityLifetimeInfo.put("subjectAnalysisLastUpdateGMT", new TableInfo.Column("subjectAnalysisLastUpdateGMT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityLifetimeInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesActivityLifetimeInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoActivityLifetimeInfo = new TableInfo("ActivityLifetimeInfo", _columnsActivityLifetimeInfo, _foreignKeysActivityLifetimeInfo, _indicesActivityLifetimeInfo);
                        final TableInfo _existingActivityLifetimeInfo = TableInfo.read(db, "ActivityLifetimeInfo");
                        if (!_infoActivityLifetimeInfo.equals(_existingActivityLifetimeInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "ActivityLifetimeInfo(com.elsadex.xapp.model.activity.ActivityLifetimeInfo).\n"
                                    + " Expected:\n" + _infoActivityLifetimeInfo + "\n"
                                    + " Found:\n" + _existingActivityLifetimeInfo);
                        }
                        // 58 columns, every one checked as NOT NULL. id is key position 1, 30
                        // entries carry default texts and 27 carry none. This is the largest check
                        // in the method, and one mismatched flag or default among the 58 fails the
                        // whole table.
                        final HashMap<String, TableInfo.Column> _columnsAppSettingInfo = new HashMap<String, TableInfo.Column>(58);
                        _columnsAppSettingInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("privacyPolicy", new TableInfo.Column("privacyPolicy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("terminalName", new TableInfo.Column("terminalName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("destinationToSave", new TableInfo.Column("destinationToSave", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("updateLocationInfoInterval", new TableInfo.Column("updateLocationInfoInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("appResident", new TableInfo.Column("appResident", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("timelineDetailImportView", new TableInfo.Column("timelineDetailImportView", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("activitySettingUnit", new TableInfo.Column("activitySettingUnit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("initialDisplayTab", new TableInfo.Column("initialDisplayTab", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("serviceTermsAgreed", new TableInfo.Column("serviceTermsAgreed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("firstStartWalkThroughStatus", new TableInfo.Column("firstStartWalkThroughStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("timelineWalkThroughStatus", new TableInfo.Column("timelineWalkThroughStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("activityWalkThroughStatus", new TableInfo.Column("activityWalkThroughStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("activityLogAutoTransfer", new TableInfo.Column("activityLogAutoTransfer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("loginAuthenticationStatus", new TableInfo.Column("loginAuthenticationStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("currentDisplayCamera", new TableInfo.Column("currentDisplayCamera", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("firstBoot", new TableInfo.Column("firstBoot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("firstBootSettingComplete", new TableInfo.Column("firstBootSettingComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("privacySettingCompleteFlag", new TableInfo.Column("privacySettingCompleteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("privacySettingFlagList", new TableInfo.Column("privacySettingFlagList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("firebaseUserID", new TableInfo.Column("firebaseUserID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("selectedIndex", new TableInfo.Column("selectedIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("mapUsedFlag", new TableInfo.Column("mapUsedFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("optOutFlag", new TableInfo.Column("optOutFlag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("undeterminedPermissionList", new TableInfo.Column("undeterminedPermissionList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("firstLaunchStartGetCameraInfoComplete", new TableInfo.Column("firstLaunchStartGetCameraInfoComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("undeterminedAutoImageNotificationPermission", new TableInfo.Column("undeterminedAutoImageNotificationPermission", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("startPermissionFlowForPairing", new TableInfo.Column("startPermissionFlowForPairing", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("undeterminedLocationAlways", new TableInfo.Column("undeterminedLocationAlways", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                        // autoFWUpdateMode's default text is "3", the same text written after
                        // DEFAULT in createAllTables. The comparison uses the text, not a meaning
                        // of the number.
                        _columnsAppSettingInfo.put("autoFWUpdateMode", new TableInfo.Column("autoFWUpdateMode", "INTEGER", true, 0, "3", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("nearbyDeviceUndeterminedPermission", new TableInfo.Column("nearbyDeviceUndeterminedPermission", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("firstLaunchTimelineFilterInfoComplete", new TableInfo.Column("firstLaunchTimelineFilterInfoComplete", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("cameraProductName", new TableInfo.Column("cameraProductName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("cameraFWVersion", new TableInfo.Column("cameraFWVersion", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("lensProductName", new TableInfo.Column("lensProductName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("lensFWVersion", new TableInfo.Column("lensFWVersion", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("cameraRegistNum", new TableInfo.Column("cameraRegistNum", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("languageSetting", new TableInfo.Column("languageSetting", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("snsLoginStatus", new TableInfo.Column("snsLoginStatus", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("bFirstDisplayTimeline", new TableInfo.Column("bFirstDisplayTimeline", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                        // For these REAL columns the default text is "1", as written in the CREATE
                        // statement. SQLite stores an omitted value as 1.0 because of REAL
                        // affinity, but the comparison looks only at the declared text.
                        _columnsAppSettingInfo.put("termsAndConditionsRevision", new TableInfo.Column("termsAndConditionsRevision", "REAL", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("privacyPolicyRevision", new TableInfo.Column("privacyPolicyRevision", "REAL", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("terminalUserID", new TableInfo.Column("terminalUserID", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("bPairedUsbSupportCamera", new TableInfo.Column("bPairedUsbSupportCamera", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("firstLaunchUsbConnectComplete", new TableInfo.Column("firstLaunchUsbConnectComplete", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("appVersionOnSavingWhiteList", new TableInfo.Column("appVersionOnSavingWhiteList", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        // The expected default is the SQL literal '[]' with its quotes, so a row
                        // inserted without this column holds the two-character text [].
                        _columnsAppSettingInfo.put("registeredEquipmentUsbSerialNumberList", new TableInfo.Column("registeredEquipmentUsbSerialNumberList", "TEXT", true, 0, "'[]'", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("xhalfId", new TableInfo.Column("xhalfId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("xhalfAppName", new TableInfo.Column("xhalfAppName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("xhalfPlayStoreUrl", new TableInfo.Column("xhalfPlayStoreUrl", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("isDisplayedAD", new TableInfo.Column("isDisplayedAD", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("hasTurnedOnPrivacySetting", new TableInfo.Column("hasTurnedOnPrivacySetting", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("initProgressFlag", new TableInfo.Column("initProgressFlag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("runLocationFlag", new TableInfo.Column("runLocationFlag", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                        _columnsAppSettingInfo.put("imageLabelFlag", new TableInfo.Column("imageLabelFlag", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysAppSettingInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesAppSettingInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoAppSettingInfo = new TableInfo("app_setting_info", _columnsAppSettingInfo, _foreignKeysAppSettingInfo, _indicesAppSettingInfo);
                        final TableInfo _existingAppSettingInfo = TableInfo.read(db, "app_setting_info");
                        if (!_infoAppSettingInfo.equals(_existingAppSettingInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "app_setting_info(com.elsadex.xapp.model.entity.AppSettingInfo).\n"
                                    + " Expected:\n" + _infoAppSettingInfo + "\n"
                                    + " Found:\n" + _existingAppSettingInfo);
                        }
                        // Two columns; productName is the text key at position 1, and folderName
                        // is the only data column.
                        final HashMap<String, TableInfo.Column> _columnsProductFolderInfo = new HashMap<String, TableInfo.Column>(2);
                        _columnsProductFolderInfo.put("productName", new TableInfo.Column("productName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsProductFolderInfo.put("folderName", new TableInfo.Column("folderName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysProductFolderInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesProductFolderInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoProductFolderInfo = new TableInfo("product_folder_info", _columnsProductFolderInfo, _foreignKeysProductFolderInfo, _indicesProductFolderInfo);
                        final TableInfo _existingProductFolderInfo = TableInfo.read(db, "product_folder_info");
                        if (!_infoProductFolderInfo.equals(_existingProductFolderInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "product_folder_info(com.elsadex.xapp.common.entity.ProductFolderInfo).\n"
                                    + " Expected:\n" + _infoProductFolderInfo + "\n"
                                    + " Found:\n" + _existingProductFolderInfo);
                        }
                        // Five columns with no defaults. order is just a column name in these Java
                        // strings; the quoting is needed only in SQL text.
                        final HashMap<String, TableInfo.Column> _columnsBackupRestoreInfo = new HashMap<String, TableInfo.Column>(5);
                        _columnsBackupRestoreInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBackupRestoreInfo.put("productName", new TableInfo.Column("productName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBackupRestoreInfo.put("showFileName", new TableInfo.Column("showFileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBackupRestoreInfo.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBackupRestoreInfo.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysBackupRestoreInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesBackupRestoreInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoBackupRestoreInfo = new TableInfo("backup_restore_info", _columnsBackupRestoreInfo, _foreignKeysBackupRestoreInfo, _indicesBackupRestoreInfo);
                        final TableInfo _existingBackupRestoreInfo = TableInfo.read(db, "backup_restore_info");
                        if (!_infoBackupRestoreInfo.equals(_existingBackupRestoreInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "backup_restore_info(com.elsadex.xapp.model.entity.BackupRestoreInfo).\n"
                                    + " Expected:\n" + _infoBackupRestoreInfo + "\n"
                                    + " Found:\n" + _existingBackupRestoreInfo);
                        }
                        // Two columns. id is key position 1, and no AUTOINCREMENT is involved, so
                        // a file whose id column was declared with AUTOINCREMENT would still
                        // compare equal. The check covers key position, not the sequence.
                        final HashMap<String, TableInfo.Column> _columnsCurrentCardIndexInfo = new HashMap<String, TableInfo.Column>(2);
                        _columnsCurrentCardIndexInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsCurrentCardIndexInfo.put("currentCardIndex", new TableInfo.Column("currentCardIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentCardIndexInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesCurrentCardIndexInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoCurrentCardIndexInfo = new TableInfo("current_card_index_info", _columnsCurrentCardIndexInfo, _foreignKeysCurrentCardIndexInfo, _indicesCurrentCardIndexInfo);
                        final TableInfo _existingCurrentCardIndexInfo = TableInfo.read(db, "current_card_index_info");
                        if (!_infoCurrentCardIndexInfo.equals(_existingCurrentCardIndexInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "current_card_index_info(com.elsadex.xapp.model.entity.CurrentCardIndexInfo).\n"
                                    + " Expected:\n" + _infoCurrentCardIndexInfo + "\n"
                                    + " Found:\n" + _existingCurrentCardIndexInfo);
                        }
                        // Two columns; the text key is at position 1, and registrationDate is a
                        // NOT NULL integer.
                        final HashMap<String, TableInfo.Column> _columnsCopyHistoryInfo = new HashMap<String, TableInfo.Column>(2);
                        _columnsCopyHistoryInfo.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsCopyHistoryInfo.put("registrationDate", new TableInfo.Column("registrationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysCopyHistoryInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesCopyHistoryInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoCopyHistoryInfo = new TableInfo("copy_history_info", _columnsCopyHistoryInfo, _foreignKeysCopyHistoryInfo, _indicesCopyHistoryInfo);
                        final TableInfo _existingCopyHistoryInfo = TableInfo.read(db, "copy_history_info");
                        if (!_infoCopyHistoryInfo.equals(_existingCopyHistoryInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "copy_history_info(com.elsadex.xapp.model.entity.CopyHistoryInfo).\n"
                                    + " Expected:\n" + _infoCopyHistoryInfo + "\n"
                                    + " Found:\n" + _existingCopyHistoryInfo);
                        }
                        // Three columns keyed by the text key; registrationDate and dataSize are
                        // plain NOT NULL integers.
                        final HashMap<String, TableInfo.Column> _columnsThumbnailCashDataInfo = new HashMap<String, TableInfo.Column>(3);
                        _columnsThumbnailCashDataInfo.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsThumbnailCashDataInfo.put("registrationDate", new TableInfo.Column("registrationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsThumbnailCashDataInfo.put("dataSize", new TableInfo.Column("dataSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysThumbnailCashDataInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesThumbnailCashDataInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoThumbnailCashDataInfo = new TableInfo("thumbnail_cash_data_info", _columnsThumbnailCashDataInfo, _foreignKeysThumbnailCashDataInfo, _indicesThumbnailCashDataInfo);
                        final TableInfo _existingThumbnailCashDataInfo = TableInfo.read(db, "thumbnail_cash_data_info");
                        if (!_infoThumbnailCashDataInfo.equals(_existingThumbnailCashDataInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "thumbnail_cash_data_info(com.elsadex.xapp.model.entity.ThumbnailCashDataInfo).\n"
                                    + " Expected:\n" + _infoThumbnailCashDataInfo + "\n"
                                    + " Found:\n" + _existingThumbnailCashDataInfo);
                        }
                        // Five columns. The TEXT column named id has position 0; the integer
                        // primaryKey at position 1 is the real key.
                        final HashMap<String, TableInfo.Column> _columnsLogActivityCacheInfo = new HashMap<String, TableInfo.Column>(5);
                        _columnsLogActivityCacheInfo.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLogActivityCacheInfo.put("dataSize", new TableInfo.Column("dataSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLogActivityCacheInfo.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLogActivityCacheInfo.put("searchKey", new TableInfo.Column("searchKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLogActivityCacheInfo.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysLogActivityCacheInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesLogActivityCacheInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoLogActivityCacheInfo = new TableInfo("log_activity_cache_info", _columnsLogActivityCacheInfo, _foreignKeysLogActivityCacheInfo, _indicesLogActivityCacheInfo);
                        final TableInfo _existingLogActivityCacheInfo = TableInfo.read(db, "log_activity_cache_info");
                        if (!_infoLogActivityCacheInfo.equals(_existingLogActivityCacheInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "log_activity_cache_info(com.elsadex.xapp.model.entity.LogActivityCacheInfo).\n"
                                    + " Expected:\n" + _infoLogActivityCacheInfo + "\n"
                                    + " Found:\n" + _existingLogActivityCacheInfo);
                        }
                        // Three columns. searchKey has position 0 and no expected index, which
                        // matches the table's lack of one.
                        final HashMap<String, TableInfo.Column> _columnsLogActivityCacheList = new HashMap<String, TableInfo.Column>(3);
                        _columnsLogActivityCacheList.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLogActivityCacheList.put("fileList", new TableInfo.Column("fileList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLogActivityCacheList.put("searchKey", new TableInfo.Column("searchKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysLogActivityCacheList = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesLogActivityCacheList = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoLogActivityCacheList = new TableInfo("log_activity_cache_list", _columnsLogActivityCacheList, _foreignKeysLogActivityCacheList, _indicesLogActivityCacheList);
                        final TableInfo _existingLogActivityCacheList = TableInfo.read(db, "log_activity_cache_list");
                        if (!_infoLogActivityCacheList.equals(_existingLogActivityCacheList)) {
                            return new RoomOpenHelper.ValidationResult(false, "log_activity_cache_list(com.elsadex.xapp.model.entity.LogActivityCacheList).\n"
                                    + " Expected:\n" + _infoLogActivityCacheList + "\n"
                                    + " Found:\n" + _existingLogActivityCacheList);
                        }
                        // Two columns: the autoincrement key and timelineSize.
                        final HashMap<String, TableInfo.Column> _columnsLogActivityCacheTotalSize = new HashMap<String, TableInfo.Column>(2);
                        _columnsLogActivityCacheTotalSize.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLogActivityCacheTotalSize.put("timelineSize", new TableInfo.Column("timelineSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysLogActivityCacheTotalSize = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesLogActivityCacheTotalSize = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoLogActivityCacheTotalSize = new TableInfo("log_activity_cache_total_size", _columnsLogActivityCacheTotalSize, _foreignKeysLogActivityCacheTotalSize, _indicesLogActivityCacheTotalSize);
                        final TableInfo _existingLogActivityCacheTotalSize = TableInfo.read(db, "log_activity_cache_total_size");
                        if (!_infoLogActivityCacheTotalSize.equals(_existingLogActivityCacheTotalSize)) {
                            return new RoomOpenHelper.ValidationResult(false, "log_activity_cache_total_size(com.elsadex.xapp.model.entity.LogActivityCacheTotalSize).\n"
                                    + " Expected:\n" + _infoLogActivityCacheTotalSize + "\n"
                                    + " Found:\n" + _existingLogActivityCacheTotalSize);
                        }
                        // 23 columns. The thirteen UpdateInfo_ entries carry "''" defaults, while
                        // displayFWTooltip and the nine entries before the UpdateInfo_ group carry
                        // none. fwVersion must keep REAL affinity in the file.
                        final HashMap<String, TableInfo.Column> _columnsFirmwareInfo = new HashMap<String, TableInfo.Column>(23);
                        _columnsFirmwareInfo.put("fwProductName", new TableInfo.Column("fwProductName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("fwType", new TableInfo.Column("fwType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("fwVersion", new TableInfo.Column("fwVersion", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("fwSize", new TableInfo.Column("fwSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("fwFileName", new TableInfo.Column("fwFileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("Sha256", new TableInfo.Column("Sha256", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("downloadDate", new TableInfo.Column("downloadDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("fwFullPath", new TableInfo.Column("fwFullPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_EN", new TableInfo.Column("UpdateInfo_EN", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_JA", new TableInfo.Column("UpdateInfo_JA", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_DE", new TableInfo.Column("UpdateInfo_DE", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_EN_rGB", new TableInfo.Column("UpdateInfo_EN_rGB", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_ES", new TableInfo.Column("UpdateInfo_ES", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_FR", new TableInfo.Column("UpdateInfo_FR", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_IN", new TableInfo.Column("UpdateInfo_IN", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_IT", new TableInfo.Column("UpdateInfo_IT", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_KO", new TableInfo.Column("UpdateInfo_KO", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_RU", new TableInfo.Column("UpdateInfo_RU", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_TH", new TableInfo.Column("UpdateInfo_TH", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_TR", new TableInfo.Column("UpdateInfo_TR", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("UpdateInfo_ZH_rCN", new TableInfo.Column("UpdateInfo_ZH_rCN", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                        _columnsFirmwareInfo.put("displayFWTooltip", new TableInfo.Column("displayFWTooltip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysFirmwareInfo = new HashSet<TableInfo.ForeignKey>(0);
                        // The one expected index: unique, on fwProductName ascending, with the
                        // name createAllTables gives it. Indices are compared by name, uniqueness
                        // and columns, so renaming it in only one place fails validation even
                        // though the key already keeps the column unique.
                        final HashSet<TableInfo.Index> _indicesFirmwareInfo = new HashSet<TableInfo.Index>(1);
                        _indicesFirmwareInfo.add(new TableInfo.Index("index_firmware_info_fwProductName", true, Arrays.asList("fwProductName"), Arrays.asList("ASC")));
                        final TableInfo _infoFirmwareInfo = new TableInfo("firmware_info", _columnsFirmwareInfo, _foreignKeysFirmwareInfo, _indicesFirmwareInfo);
                        final TableInfo _existingFirmwareInfo = TableInfo.read(db, "firmware_info");
                        if (!_infoFirmwareInfo.equals(_existingFirmwareInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "firmware_info(com.elsadex.xapp.model.entity.FirmwareInfo).\n"
                                    + " Expected:\n" + _infoFirmwareInfo + "\n"
                                    + " Found:\n" + _existingFirmwareInfo);
                        }
                        // Four columns keyed by the autoincrement id. No index is expected on
                        // thumbnailFileName.
                        final HashMap<String, TableInfo.Column> _columnsThumbnailInfo = new HashMap<String, TableInfo.Column>(4);
                        _columnsThumbnailInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsThumbnailInfo.put("thumbnailFileName", new TableInfo.Column("thumbnailFileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsThumbnailInfo.put("shootDateTime", new TableInfo.Column("shootDateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsThumbnailInfo.put("timeZone", new TableInfo.Column("timeZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysThumbnailInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesThumbnailInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoThumbnailInfo = new TableInfo("thumbnail_info", _columnsThumbnailInfo, _foreignKeysThumbnailInfo, _indicesThumbnailInfo);
                        final TableInfo _existingThumbnailInfo = TableInfo.read(db, "thumbnail_info");
                        if (!_infoThumbnailInfo.equals(_existingThumbnailInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "thumbnail_info(com.elsadex.xapp.model.entity.ThumbnailInfo).\n"
                                    + " Expected:\n" + _infoThumbnailInfo + "\n"
                                    + " Found:\n" + _existingThumbnailInfo);
                        }
                        // Two columns: the id key and errorFileInfo.
                        final HashMap<String, TableInfo.Column> _columnsUploadErrorInfo = new HashMap<String, TableInfo.Column>(2);
                        _columnsUploadErrorInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUploadErrorInfo.put("errorFileInfo", new TableInfo.Column("errorFileInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadErrorInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesUploadErrorInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoUploadErrorInfo = new TableInfo("upload_error_info", _columnsUploadErrorInfo, _foreignKeysUploadErrorInfo, _indicesUploadErrorInfo);
                        final TableInfo _existingUploadErrorInfo = TableInfo.read(db, "upload_error_info");
                        if (!_infoUploadErrorInfo.equals(_existingUploadErrorInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "upload_error_info(com.elsadex.xapp.model.entity.UploadErrorInfo).\n"
                                    + " Expected:\n" + _infoUploadErrorInfo + "\n"
                                    + " Found:\n" + _existingUploadErrorInfo);
                        }
                        // Composite key positions: downloadUrl is 1 and destinationPath is 2,
                        // matching PRIMARY KEY(downloadUrl, destinationPath). Swapping the two
                        // numbers would describe a different key and fail against the file.
                        final HashMap<String, TableInfo.Column> _columnsDownloadCameraFileInfo = new HashMap<String, TableInfo.Column>(3);
                        _columnsDownloadCameraFileInfo.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsDownloadCameraFileInfo.put("destinationPath", new TableInfo.Column("destinationPath", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsDownloadCameraFileInfo.put("downloadDate", new TableInfo.Column("downloadDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadCameraFileInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesDownloadCameraFileInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoDownloadCameraFileInfo = new TableInfo("download_camera_file_info", _columnsDownloadCameraFileInfo, _foreignKeysDownloadCameraFileInfo, _indicesDownloadCameraFileInfo);
                        final TableInfo _existingDownloadCameraFileInfo = TableInfo.read(db, "download_camera_file_info");
                        if (!_infoDownloadCameraFileInfo.equals(_existingDownloadCameraFileInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "download_camera_file_info(com.elsadex.xapp.model.entity.DownloadCameraFileInfo).\n"
                                    + " Expected:\n" + _infoDownloadCameraFileInfo + "\n"
                                    + " Found:\n" + _existingDownloadCameraFileInfo);
                        }
                        // Five columns, with id at position 1 and four NOT NULL text values.
                        final HashMap<String, TableInfo.Column> _columnsLastConnectCameraInfo = new HashMap<String, TableInfo.Column>(5);
                        _columnsLastConnectCameraInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLastConnectCameraInfo.put("cameraProductName", new TableInfo.Column("cameraProductName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLastConnectCameraInfo.put("cameraFirmwareVersion", new TableInfo.Column("cameraFirmwareVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLastConnectCameraInfo.put("lensProductName", new TableInfo.Column("lensProductName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLastConnectCameraInfo.put("lensFirmwareVersion", new TableInfo.Column("lensFirmwareVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysLastConnectCameraInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesLastConnectCameraInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoLastConnectCameraInfo = new TableInfo("last_connect_camera_info", _columnsLastConnectCameraInfo, _foreignKeysLastConnectCameraInfo, _indicesLastConnectCameraInfo);
                        final TableInfo _existingLastConnectCameraInfo = TableInfo.read(db, "last_connect_camera_info");
                        if (!_infoLastConnectCameraInfo.equals(_existingLastConnectCameraInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "last_connect_camera_info(com.elsadex.xapp.model.entity.LastConnectCameraInfo).\n"
                                    + " Expected:\n" + _infoLastConnectCameraInfo + "\n"
                                    + " Found:\n" + _existingLastConnectCameraInfo);
                        }
                        // ssid is entered first but at position 0. macAddress carries position 1,
                        // matching PRIMARY KEY(macAddress).
                        final HashMap<String, TableInfo.Column> _columnsConnectHistoryInfo = new HashMap<String, TableInfo.Column>(2);
                        _columnsConnectHistoryInfo.put("ssid", new TableInfo.Column("ssid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsConnectHistoryInfo.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysConnectHistoryInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesConnectHistoryInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoConnectHistoryInfo = new TableInfo("connect_history_info", _columnsConnectHistoryInfo, _foreignKeysConnectHistoryInfo, _indicesConnectHistoryInfo);
                        final TableInfo _existingConnectHistoryInfo = TableInfo.read(db, "connect_history_info");
                        if (!_infoConnectHistoryInfo.equals(_existingConnectHistoryInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "connect_history_info(com.elsadex.xapp.model.entity.ConnectHistoryInfo).\n"
                                    + " Expected:\n" + _infoConnectHistoryInfo + "\n"
                                    + " Found:\n" + _existingConnectHistoryInfo);
                        }
                        // Two columns; profileName at position 1 is the key.
                        final HashMap<String, TableInfo.Column> _columnsIptcInfo = new HashMap<String, TableInfo.Column>(2);
                        _columnsIptcInfo.put("profileName", new TableInfo.Column("profileName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsIptcInfo.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysIptcInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesIptcInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoIptcInfo = new TableInfo("iptc_info", _columnsIptcInfo, _foreignKeysIptcInfo, _indicesIptcInfo);
                        final TableInfo _existingIptcInfo = TableInfo.read(db, "iptc_info");
                        if (!_infoIptcInfo.equals(_existingIptcInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "iptc_info(com.elsadex.xapp.model.entity.IPTCInfo).\n"
                                    + " Expected:\n" + _infoIptcInfo + "\n"
                                    + " Found:\n" + _existingIptcInfo);
                        }
                        // 25 columns. Of the 12 prints-and-gifts entries, five are NOT NULL; then
                        // come the 13 shared timeline entries, with timelineUID at position 1.
                        final HashMap<String, TableInfo.Column> _columnsTimelinePrintsGiftsInfo = new HashMap<String, TableInfo.Column>(25);
                        _columnsTimelinePrintsGiftsInfo.put("recommendId", new TableInfo.Column("recommendId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("frameCount", new TableInfo.Column("frameCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("shortSidePx", new TableInfo.Column("shortSidePx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("longSidePx", new TableInfo.Column("longSidePx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("previewHTML", new TableInfo.Column("previewHTML", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("postURL", new TableInfo.Column("postURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("textString", new TableInfo.Column("textString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("extractDataList", new TableInfo.Column("extractDataList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("replaceFrameIndex", new TableInfo.Column("replaceFrameIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("isUpdatePrintsGifts", new TableInfo.Column("isUpdatePrintsGifts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("collabUrl", new TableInfo.Column("collabUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("webLinkageId", new TableInfo.Column("webLinkageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("timelineUID", new TableInfo.Column("timelineUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("ownerName", new TableInfo.Column("ownerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("ownerIconURL", new TableInfo.Column("ownerIconURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("errorDetail", new TableInfo.Column("errorDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("result", new TableInfo.Column("result", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("isShowDate", new TableInfo.Column("isShowDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelinePrintsGiftsInfo.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelinePrintsGiftsInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTimelinePrintsGiftsInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTimelinePrintsGiftsInfo = new TableInfo("TimelinePrintsGiftsInfo", _columnsTimelinePrintsGiftsInfo, _foreignKeysTimelinePrintsGiftsInfo, _indicesTimelinePrintsGiftsInfo);
                        final TableInfo _existingTimelinePrintsGiftsInfo = TableInfo.read(db, "TimelinePrintsGiftsInfo");
                        if (!_infoTimelinePrintsGiftsInfo.equals(_existingTimelinePrintsGiftsInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "TimelinePrintsGiftsInfo(com.elsadex.xapp.model.timeline.TimelinePrintsGiftsInfo).\n"
                                    + " Expected:\n" + _infoTimelinePrintsGiftsInfo + "\n"
                                    + " Found:\n" + _existingTimelinePrintsGiftsInfo);
                        }
                        // Six columns, all NOT NULL and without defaults. This table carries only
                        // the key name from the shared timeline layout, not its other columns.
                        final HashMap<String, TableInfo.Column> _columnsTimelineRecommendInfo = new HashMap<String, TableInfo.Column>(6);
                        _columnsTimelineRecommendInfo.put("timelineUID", new TableInfo.Column("timelineUID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineRecommendInfo.put("recommendId", new TableInfo.Column("recommendId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineRecommendInfo.put("displayCount", new TableInfo.Column("displayCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineRecommendInfo.put("selectCount", new TableInfo.Column("selectCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineRecommendInfo.put("addCount", new TableInfo.Column("addCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsTimelineRecommendInfo.put("webLinkageId", new TableInfo.Column("webLinkageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineRecommendInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesTimelineRecommendInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoTimelineRecommendInfo = new TableInfo("TimelineRecommendInfo", _columnsTimelineRecommendInfo, _foreignKeysTimelineRecommendInfo, _indicesTimelineRecommendInfo);
                        final TableInfo _existingTimelineRecommendInfo = TableInfo.read(db, "TimelineRecommendInfo");
                        if (!_infoTimelineRecommendInfo.equals(_existingTimelineRecommendInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "TimelineRecommendInfo(com.elsadex.xapp.model.timeline.TimelineRecommendInfo).\n"
                                    + " Expected:\n" + _infoTimelineRecommendInfo + "\n"
                                    + " Found:\n" + _existingTimelineRecommendInfo);
                        }
                        // 16 columns, all NOT NULL and none with a default, keyed by the
                        // autoincrement equipmentId.
                        final HashMap<String, TableInfo.Column> _columnsEquipmentInfo = new HashMap<String, TableInfo.Column>(16);
                        _columnsEquipmentInfo.put("equipmentId", new TableInfo.Column("equipmentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("equipmentCategory", new TableInfo.Column("equipmentCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("isFujiFilmEquipment", new TableInfo.Column("isFujiFilmEquipment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("imagePath", new TableInfo.Column("imagePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("imageColorIndex", new TableInfo.Column("imageColorIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("isAutoEquipment", new TableInfo.Column("isAutoEquipment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("isSupportVital", new TableInfo.Column("isSupportVital", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("equipmentName", new TableInfo.Column("equipmentName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("modelName", new TableInfo.Column("modelName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("seriesName", new TableInfo.Column("seriesName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("inscriptionSerialNumber", new TableInfo.Column("inscriptionSerialNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("usbSerialNumber", new TableInfo.Column("usbSerialNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("fwVersion", new TableInfo.Column("fwVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("equipmentMemo", new TableInfo.Column("equipmentMemo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        // pairingDateTime is checked as REAL, and order as INTEGER under its
                        // unquoted name.
                        _columnsEquipmentInfo.put("pairingDateTime", new TableInfo.Column("pairingDateTime", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsEquipmentInfo.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysEquipmentInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesEquipmentInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoEquipmentInfo = new TableInfo("EquipmentInfo", _columnsEquipmentInfo, _foreignKeysEquipmentInfo, _indicesEquipmentInfo);
                        final TableInfo _existingEquipmentInfo = TableInfo.read(db, "EquipmentInfo");
                        if (!_infoEquipmentInfo.equals(_existingEquipmentInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "EquipmentInfo(com.elsadex.xapp.model.entity.EquipmentInfo).\n"
                                    + " Expected:\n" + _infoEquipmentInfo + "\n"
                                    + " Found:\n" + _existingEquipmentInfo);
                        }
                        // 22 columns keyed by serialNumber: eight NOT NULL entries first, then 14
                        // nullable ones.
                        final HashMap<String, TableInfo.Column> _columnsVitalFileInfo = new HashMap<String, TableInfo.Column>(22);
                        _columnsVitalFileInfo.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("syncDateTime", new TableInfo.Column("syncDateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("closeShutterCount", new TableInfo.Column("closeShutterCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("closeDustCheckYear", new TableInfo.Column("closeDustCheckYear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("closeTotalShutterCount", new TableInfo.Column("closeTotalShutterCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("isBatteryAgeNotice", new TableInfo.Column("isBatteryAgeNotice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("isNotice", new TableInfo.Column("isNotice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        // From here down, every count, date and battery value is nullable. That is
                        // one reason the detail view can show NULL in these columns; the other is
                        // equipment with no matching vital row.
                        _columnsVitalFileInfo.put("totalShotCount", new TableInfo.Column("totalShotCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("frontCurtainShutterCount", new TableInfo.Column("frontCurtainShutterCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("rearCurtainShutterCount", new TableInfo.Column("rearCurtainShutterCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("shutterExchangeCount", new TableInfo.Column("shutterExchangeCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("electronicShutterCount", new TableInfo.Column("electronicShutterCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("shutterUpperLimitCount", new TableInfo.Column("shutterUpperLimitCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("cmosCleaningDatetime", new TableInfo.Column("cmosCleaningDatetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("sensorDustCheckDatetime", new TableInfo.Column("sensorDustCheckDatetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("batteryAgeBody", new TableInfo.Column("batteryAgeBody", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("batteryAgeBodyRight", new TableInfo.Column("batteryAgeBodyRight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("batteryAgeBodyLeft", new TableInfo.Column("batteryAgeBodyLeft", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("batteryAgeGrip", new TableInfo.Column("batteryAgeGrip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("batteryAgeGripRight", new TableInfo.Column("batteryAgeGripRight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsVitalFileInfo.put("batteryAgeGripLeft", new TableInfo.Column("batteryAgeGripLeft", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysVitalFileInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesVitalFileInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoVitalFileInfo = new TableInfo("VitalFileInfo", _columnsVitalFileInfo, _foreignKeysVitalFileInfo, _indicesVitalFileInfo);
                        final TableInfo _existingVitalFileInfo = TableInfo.read(db, "VitalFileInfo");
                        if (!_infoVitalFileInfo.equals(_existingVitalFileInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "VitalFileInfo(com.elsadex.xapp.model.entity.VitalFileInfo).\n"
                                    + " Expected:\n" + _infoVitalFileInfo + "\n"
                                    + " Found:\n" + _existingVitalFileInfo);
                        }
                        // Four columns with the same two-part key as download_camera_file_info,
                        // plus category.
                        final HashMap<String, TableInfo.Column> _columnsDownloadEquipmentFileInfo = new HashMap<String, TableInfo.Column>(4);
                        _columnsDownloadEquipmentFileInfo.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsDownloadEquipmentFileInfo.put("destinationPath", new TableInfo.Column("destinationPath", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsDownloadEquipmentFileInfo.put("downloadDate", new TableInfo.Column("downloadDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsDownloadEquipmentFileInfo.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadEquipmentFileInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesDownloadEquipmentFileInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoDownloadEquipmentFileInfo = new TableInfo("download_equipment_file_info", _columnsDownloadEquipmentFileInfo, _foreignKeysDownloadEquipmentFileInfo, _indicesDownloadEquipmentFileInfo);
                        final TableInfo _existingDownloadEquipmentFileInfo = TableInfo.read(db, "download_equipment_file_info");
                        if (!_infoDownloadEquipmentFileInfo.equals(_existingDownloadEquipmentFileInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "download_equipment_file_info(com.elsadex.xapp.model.entity.DownloadEquipmentFileInfo).\n"
                                    + " Expected:\n" + _infoDownloadEquipmentFileInfo + "\n"
                                    + " Found:\n" + _existingDownloadEquipmentFileInfo);
                        }
                        // type at position 1 and tableIndex at position 2 form the key; bitNo at 0
                        // is the only data column.
                        final HashMap<String, TableInfo.Column> _columnsFilterInfo = new HashMap<String, TableInfo.Column>(3);
                        _columnsFilterInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFilterInfo.put("tableIndex", new TableInfo.Column("tableIndex", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsFilterInfo.put("bitNo", new TableInfo.Column("bitNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesFilterInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoFilterInfo = new TableInfo("FilterInfo", _columnsFilterInfo, _foreignKeysFilterInfo, _indicesFilterInfo);
                        final TableInfo _existingFilterInfo = TableInfo.read(db, "FilterInfo");
                        if (!_infoFilterInfo.equals(_existingFilterInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "FilterInfo(com.elsadex.xapp.model.entity.FilterInfo).\n"
                                    + " Expected:\n" + _infoFilterInfo + "\n"
                                    + " Found:\n" + _existingFilterInfo);
                        }
                        // Both columns form the key, cameraID first and phoneID second.
                        final HashMap<String, TableInfo.Column> _columnsUsbSupportIdInfo = new HashMap<String, TableInfo.Column>(2);
                        _columnsUsbSupportIdInfo.put("cameraID", new TableInfo.Column("cameraID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUsbSupportIdInfo.put("phoneID", new TableInfo.Column("phoneID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                        // Two expected foreign keys. ForeignKey takes the referenced table, the ON
                        // DELETE action, the ON UPDATE action, the local columns and the
                        // referenced columns. "CASCADE" then "NO ACTION" therefore matches ON
                        // UPDATE NO ACTION ON DELETE CASCADE, even though the SQL names the
                        // actions in the other order.
                        final HashSet<TableInfo.ForeignKey> _foreignKeysUsbSupportIdInfo = new HashSet<TableInfo.ForeignKey>(2);
                        _foreignKeysUsbSupportIdInfo.add(new TableInfo.ForeignKey("UsbSupportCameraInfo", "CASCADE", "NO ACTION", Arrays.asList("cameraID"), Arrays.asList("camera_id")));
                        _foreignKeysUsbSupportIdInfo.add(new TableInfo.ForeignKey("UsbSupportPhoneInfo", "CASCADE", "NO ACTION", Arrays.asList("phoneID"), Arrays.asList("phone_id")));
                        // Three expected indices: the unique pair and one plain index for each
                        // column. All three must be present in the file with exactly these names.
                        final HashSet<TableInfo.Index> _indicesUsbSupportIdInfo = new HashSet<TableInfo.Index>(3);
                        _indicesUsbSupportIdInfo.add(new TableInfo.Index("index_UsbSupportIdInfo_cameraID_phoneID", true, Arrays.asList("cameraID","phoneID"), Arrays.asList("ASC","ASC")));
                        _indicesUsbSupportIdInfo.add(new TableInfo.Index("index_UsbSupportIdInfo_cameraID", false, Arrays.asList("cameraID"), Arrays.asList("ASC")));
                        _indicesUsbSupportIdInfo.add(new TableInfo.Index("index_UsbSupportIdInfo_phoneID", false, Arrays.asList("phoneID"), Arrays.asList("ASC")));
                        final TableInfo _infoUsbSupportIdInfo = new TableInfo("UsbSupportIdInfo", _columnsUsbSupportIdInfo, _foreignKeysUsbSupportIdInfo, _indicesUsbSupportIdInfo);
                        final TableInfo _existingUsbSupportIdInfo = TableInfo.read(db, "UsbSupportIdInfo");
                        if (!_infoUsbSupportIdInfo.equals(_existingUsbSupportIdInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "UsbSupportIdInfo(com.elsadex.xapp.model.entity.UsbSupportIdInfo).\n"
                                    + " Expected:\n" + _infoUsbSupportIdInfo + "\n"
                                    + " Found:\n" + _existingUsbSupportIdInfo);
                        }
                        // Three columns; camera_id at position 1 is the parent key the link
                        // table's cameraID points at.
                        final HashMap<String, TableInfo.Column> _columnsUsbSupportCameraInfo = new HashMap<String, TableInfo.Column>(3);
                        _columnsUsbSupportCameraInfo.put("camera_id", new TableInfo.Column("camera_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUsbSupportCameraInfo.put("camera_name", new TableInfo.Column("camera_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUsbSupportCameraInfo.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysUsbSupportCameraInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesUsbSupportCameraInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoUsbSupportCameraInfo = new TableInfo("UsbSupportCameraInfo", _columnsUsbSupportCameraInfo, _foreignKeysUsbSupportCameraInfo, _indicesUsbSupportCameraInfo);
                        final TableInfo _existingUsbSupportCameraInfo = TableInfo.read(db, "UsbSupportCameraInfo");
                        if (!_infoUsbSupportCameraInfo.equals(_existingUsbSupportCameraInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "UsbSupportCameraInfo(com.elsadex.xapp.model.entity.UsbSupportCameraInfo).\n"
                                    + " Expected:\n" + _infoUsbSupportCameraInfo + "\n"
                                    + " Found:\n" + _existingUsbSupportCameraInfo);
                        }
                        // Two columns; phone_id at position 1 is the parent key for the link
                        // table's phoneID.
                        final HashMap<String, TableInfo.Column> _columnsUsbSupportPhoneInfo = new HashMap<String, TableInfo.Column>(2);
                        _columnsUsbSupportPhoneInfo.put("phone_id", new TableInfo.Column("phone_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUsbSupportPhoneInfo.put("phone_name", new TableInfo.Column("phone_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysUsbSupportPhoneInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesUsbSupportPhoneInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoUsbSupportPhoneInfo = new TableInfo("UsbSupportPhoneInfo", _columnsUsbSupportPhoneInfo, _foreignKeysUsbSupportPhoneInfo, _indicesUsbSupportPhoneInfo);
                        final TableInfo _existingUsbSupportPhoneInfo = TableInfo.read(db, "UsbSupportPhoneInfo");
                        if (!_infoUsbSupportPhoneInfo.equals(_existingUsbSupportPhoneInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "UsbSupportPhoneInfo(com.elsadex.xapp.model.entity.UsbSupportPhoneInfo).\n"
                                    + " Expected:\n" + _infoUsbSupportPhoneInfo + "\n"
                                    + " Found:\n" + _existingUsbSupportPhoneInfo);
                        }
                        // 20 columns keyed by id. The seven NOT NULL entries are id, filePath,
                        // isTransferred, isSupportedInnerAppDB, subjectCredibility, fileType and
                        // is2in1; the remaining 13 are nullable text.
                        final HashMap<String, TableInfo.Column> _columnsLocalContentsInfo = new HashMap<String, TableInfo.Column>(20);
                        _columnsLocalContentsInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("isTransferred", new TableInfo.Column("isTransferred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("isSupportedInnerAppDB", new TableInfo.Column("isSupportedInnerAppDB", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("subjectType", new TableInfo.Column("subjectType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("subjectCredibility", new TableInfo.Column("subjectCredibility", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("captureDate", new TableInfo.Column("captureDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("captureTime", new TableInfo.Column("captureTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("cameraName", new TableInfo.Column("cameraName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("lensName", new TableInfo.Column("lensName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("filmSimulation", new TableInfo.Column("filmSimulation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("is2in1", new TableInfo.Column("is2in1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("fileTypeRight", new TableInfo.Column("fileTypeRight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("captureDateRight", new TableInfo.Column("captureDateRight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("captureTimeRight", new TableInfo.Column("captureTimeRight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("cameraNameRight", new TableInfo.Column("cameraNameRight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("lensNameRight", new TableInfo.Column("lensNameRight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("filmSimulationRight", new TableInfo.Column("filmSimulationRight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsLocalContentsInfo.put("labels", new TableInfo.Column("labels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalContentsInfo = new HashSet<TableInfo.ForeignKey>(0);
                        // The expected unique index on filePath. With it, a second row for a
                        // stored path conflicts even when its id differs, so the table holds one
                        // row per file path.
                        final HashSet<TableInfo.Index> _indicesLocalContentsInfo = new HashSet<TableInfo.Index>(1);
                        _indicesLocalContentsInfo.add(new TableInfo.Index("index_local_contents_info_filePath", true, Arrays.asList("filePath"), Arrays.asList("ASC")));
                        final TableInfo _infoLocalContentsInfo = new TableInfo("local_contents_info", _columnsLocalContentsInfo, _foreignKeysLocalContentsInfo, _indicesLocalContentsInfo);
                        final TableInfo _existingLocalContentsInfo = TableInfo.read(db, "local_contents_info");
                        if (!_infoLocalContentsInfo.equals(_existingLocalContentsInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "local_contents_info(com.elsadex.xapp.model.entity.LocalContentsInfo).\n"
                                    + " Expected:\n" + _infoLocalContentsInfo + "\n"
                                    + " Found:\n" + _existingLocalContentsInfo);
                        }
                        // Five columns keyed by the text key; time, name, param and category are
                        // NOT NULL.
                        final HashMap<String, TableInfo.Column> _columnsAnalyticsEventInfo = new HashMap<String, TableInfo.Column>(5);
                        _columnsAnalyticsEventInfo.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAnalyticsEventInfo.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAnalyticsEventInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAnalyticsEventInfo.put("param", new TableInfo.Column("param", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAnalyticsEventInfo.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyticsEventInfo = new HashSet<TableInfo.ForeignKey>(0);
                        // The time index is expected non-unique (false), so several events may
                        // share a time.
                        final HashSet<TableInfo.Index> _indicesAnalyticsEventInfo = new HashSet<TableInfo.Index>(1);
                        _indicesAnalyticsEventInfo.add(new TableInfo.Index("index_analytics_event_info_time", false, Arrays.asList("time"), Arrays.asList("ASC")));
                        final TableInfo _infoAnalyticsEventInfo = new TableInfo("analytics_event_info", _columnsAnalyticsEventInfo, _foreignKeysAnalyticsEventInfo, _indicesAnalyticsEventInfo);
                        final TableInfo _existingAnalyticsEventInfo = TableInfo.read(db, "analytics_event_info");
                        if (!_infoAnalyticsEventInfo.equals(_existingAnalyticsEventInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "analytics_event_info(com.elsadex.xapp.model.entity.AnalyticsEventInfo).\n"
                                    + " Expected:\n" + _infoAnalyticsEventInfo + "\n"
                                    + " Found:\n" + _existingAnalyticsEventInfo);
                        }
                        // Six columns keyed by the text key; all six are NOT NULL with no
                        // defaults.
                        final HashMap<String, TableInfo.Column> _columnsAnalyticsErrorEventInfo = new HashMap<String, TableInfo.Column>(6);
                        _columnsAnalyticsErrorEventInfo.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAnalyticsErrorEventInfo.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAnalyticsErrorEventInfo.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAnalyticsErrorEventInfo.put("beginTime", new TableInfo.Column("beginTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAnalyticsErrorEventInfo.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsAnalyticsErrorEventInfo.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyticsErrorEventInfo = new HashSet<TableInfo.ForeignKey>(0);
                        // Non-unique index on beginTime, named as in createAllTables.
                        final HashSet<TableInfo.Index> _indicesAnalyticsErrorEventInfo = new HashSet<TableInfo.Index>(1);
                        _indicesAnalyticsErrorEventInfo.add(new TableInfo.Index("index_analytics_error_event_info_beginTime", false, Arrays.asList("beginTime"), Arrays.asList("ASC")));
                        final TableInfo _infoAnalyticsErrorEventInfo = new TableInfo("analytics_error_event_info", _columnsAnalyticsErrorEventInfo, _foreignKeysAnalyticsErrorEventInfo, _indicesAnalyticsErrorEventInfo);
                        final TableInfo _existingAnalyticsErrorEventInfo = TableInfo.read(db, "analytics_error_event_info");
                        if (!_infoAnalyticsErrorEventInfo.equals(_existingAnalyticsErrorEventInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "analytics_error_event_info(com.elsadex.xapp.model.entity.AnalyticsErrorEventInfo).\n"
                                    + " Expected:\n" + _infoAnalyticsErrorEventInfo + "\n"
                                    + " Found:\n" + _existingAnalyticsErrorEventInfo);
                        }
                        // Two columns; accessDate at position 1 is the key.
                        final HashMap<String, TableInfo.Column> _columnsActiveUserCountInfo = new HashMap<String, TableInfo.Column>(2);
                        _columnsActiveUserCountInfo.put("accessDate", new TableInfo.Column("accessDate", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsActiveUserCountInfo.put("countryCode", new TableInfo.Column("countryCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysActiveUserCountInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesActiveUserCountInfo = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoActiveUserCountInfo = new TableInfo("ActiveUserCountInfo", _columnsActiveUserCountInfo, _foreignKeysActiveUserCountInfo, _indicesActiveUserCountInfo);
                        final TableInfo _existingActiveUserCountInfo = TableInfo.read(db, "ActiveUserCountInfo");
                        if (!_infoActiveUserCountInfo.equals(_existingActiveUserCountInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "ActiveUserCountInfo(com.elsadex.xapp.model.entity.ActiveUserCountInfo).\n"
                                    + " Expected:\n" + _infoActiveUserCountInfo + "\n"
                                    + " Found:\n" + _existingActiveUserCountInfo);
                        }
                        // VersionInfo at position 1 and SurveyID at 2 form the key; AnswerFlag is
                        // NOT NULL and NextShowTime nullable.
                        final HashMap<String, TableInfo.Column> _columnsSurveyStatusManagement = new HashMap<String, TableInfo.Column>(4);
                        _columnsSurveyStatusManagement.put("VersionInfo", new TableInfo.Column("VersionInfo", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsSurveyStatusManagement.put("SurveyID", new TableInfo.Column("SurveyID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsSurveyStatusManagement.put("AnswerFlag", new TableInfo.Column("AnswerFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsSurveyStatusManagement.put("NextShowTime", new TableInfo.Column("NextShowTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysSurveyStatusManagement = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesSurveyStatusManagement = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoSurveyStatusManagement = new TableInfo("SurveyStatusManagement", _columnsSurveyStatusManagement, _foreignKeysSurveyStatusManagement, _indicesSurveyStatusManagement);
                        final TableInfo _existingSurveyStatusManagement = TableInfo.read(db, "SurveyStatusManagement");
                        if (!_infoSurveyStatusManagement.equals(_existingSurveyStatusManagement)) {
                            return new RoomOpenHelper.ValidationResult(false, "SurveyStatusManagement(com.elsadex.xapp.model.entity.SurveyStatusManagementInfo).\n"
                                    + " Expected:\n" + _infoSurveyStatusManagement + "\n"
                                    + " Found:\n" + _existingSurveyStatusManagement);
                        }
                        // Three columns keyed by transferType; the quoted `current` in SQL is
                        // plain "current" here.
                        final HashMap<String, TableInfo.Column> _columnsBulkTransferResult = new HashMap<String, TableInfo.Column>(3);
                        _columnsBulkTransferResult.put("transferType", new TableInfo.Column("transferType", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBulkTransferResult.put("result", new TableInfo.Column("result", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsBulkTransferResult.put("current", new TableInfo.Column("current", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysBulkTransferResult = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesBulkTransferResult = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoBulkTransferResult = new TableInfo("bulk_transfer_result", _columnsBulkTransferResult, _foreignKeysBulkTransferResult, _indicesBulkTransferResult);
                        final TableInfo _existingBulkTransferResult = TableInfo.read(db, "bulk_transfer_result");
                        if (!_infoBulkTransferResult.equals(_existingBulkTransferResult)) {
                            return new RoomOpenHelper.ValidationResult(false, "bulk_transfer_result(com.elsadex.xapp.model.entity.BulkTransferResult).\n"
                                    + " Expected:\n" + _infoBulkTransferResult + "\n"
                                    + " Found:\n" + _existingBulkTransferResult);
                        }
                        // Four columns keyed by resultKey; count, time and size are NOT NULL
                        // integers.
                        final HashMap<String, TableInfo.Column> _columnsImageTransferSaveResult = new HashMap<String, TableInfo.Column>(4);
                        _columnsImageTransferSaveResult.put("resultKey", new TableInfo.Column("resultKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsImageTransferSaveResult.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsImageTransferSaveResult.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsImageTransferSaveResult.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysImageTransferSaveResult = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesImageTransferSaveResult = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoImageTransferSaveResult = new TableInfo("image_transfer_save_result", _columnsImageTransferSaveResult, _foreignKeysImageTransferSaveResult, _indicesImageTransferSaveResult);
                        final TableInfo _existingImageTransferSaveResult = TableInfo.read(db, "image_transfer_save_result");
                        if (!_infoImageTransferSaveResult.equals(_existingImageTransferSaveResult)) {
                            return new RoomOpenHelper.ValidationResult(false, "image_transfer_save_result(com.elsadex.xapp.model.entity.ImageTransferSaveResult).\n"
                                    + " Expected:\n" + _infoImageTransferSaveResult + "\n"
                                    + " Found:\n" + _existingImageTransferSaveResult);
                        }
                        // Views are checked by name and full SQL text, not by column layout. This
                        // string must be the same text createAllTables executes, spacing included.
                        final ViewInfo _viewInfoEquipmentInfoCell = new ViewInfo("EquipmentInfoCell", "CREATE VIEW `EquipmentInfoCell` AS SELECT EquipmentInfo.equipmentId, EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment, EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment, EquipmentInfo.equipmentName, EquipmentInfo.modelName, EquipmentInfo.seriesName, EquipmentInfo.equipmentMemo, EquipmentInfo.`order`, VitalFileInfo.isNotice FROM EquipmentInfo LEFT JOIN VitalFileInfo ON EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
                        // ViewInfo.read takes the stored SQL for this view from sqlite_master. A
                        // missing view reads back with no SQL and cannot equal the expected value.
                        final ViewInfo _existingEquipmentInfoCell = ViewInfo.read(db, "EquipmentInfoCell");
                        if (!_viewInfoEquipmentInfoCell.equals(_existingEquipmentInfoCell)) {
                            return new RoomOpenHelper.ValidationResult(false, "EquipmentInfoCell(com.elsadex.xapp.model.dao.EquipmentInfoCell).\n"
                                    + " Expected:\n" + _viewInfoEquipmentInfoCell + "\n"
                                    + " Found:\n" + _existingEquipmentInfoCell);
                        }
                        // Same check for the wider view. The commas with no following space are
                        // part of the compared text and match createAllTables character for
                        // character.
                        final ViewInfo _viewInfoEquipmentDetailView = new ViewInfo("EquipmentDetailView", "CREATE VIEW `EquipmentDetailView` AS SELECT EquipmentInfo.equipmentId, EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment, EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment, EquipmentInfo.isSupportVital, EquipmentInfo.equipmentName,EquipmentInfo.modelName, EquipmentInfo.seriesName, EquipmentInfo.inscriptionSerialNumber, EquipmentInfo.usbSerialNumber, EquipmentInfo.fwVersion,EquipmentInfo.equipmentMemo, EquipmentInfo.pairingDateTime, VitalFileInfo.syncDateTime, VitalFileInfo.closeShutterCount, VitalFileInfo.closeDustCheckYear,VitalFileInfo.closeTotalShutterCount, VitalFileInfo.isBatteryAgeNotice, VitalFileInfo.totalShotCount, VitalFileInfo.frontCurtainShutterCount, VitalFileInfo.rearCurtainShutterCount, VitalFileInfo.shutterExchangeCount,VitalFileInfo.electronicShutterCount, VitalFileInfo.shutterUpperLimitCount, VitalFileInfo.cmosCleaningDatetime, VitalFileInfo.sensorDustCheckDatetime,VitalFileInfo.batteryAgeBody, VitalFileInfo.batteryAgeBodyRight, VitalFileInfo.batteryAgeBodyLeft, VitalFileInfo.batteryAgeGrip, VitalFileInfo.batteryAgeGripRight, VitalFileInfo.batteryAgeGripLeft FROM EquipmentInfo LEFT JOIN VitalFileInfo ON EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
                        final ViewInfo _existingEquipmentDetailView = ViewInfo.read(db, "EquipmentDetailView");
                        if (!_viewInfoEquipmentDetailView.equals(_existingEquipmentDetailView)) {
                            return new RoomOpenHelper.ValidationResult(false, "EquipmentDetailView(com.elsadex.xapp.model.dao.EquipmentDetailView).\n"
                                    + " Expected:\n" + _viewInfoEquipmentDetailView + "\n"
                                    + " Found:\n" + _existingEquipmentDetailView);
                        }
                        // Reached only when all 44 tables and both views matched. A valid result
                        // needs no message, so null is passed.
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "64bd1bb99fd3e8235d5acf366e0485d4", "ad4ea0198a8ac9da59bba5b847cc2b76");
        // Builds the configuration handed to the helper factory. config.name is the database file
        // name; a null name gives an in-memory database that is lost when closed. The callback
        // built above connects SQLite's create, upgrade and open events to this class.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // config.sqliteOpenHelperFactory is the factory given to the Room builder, or its default.
        // Room keeps the returned helper and asks it for every database handle, including the
        // writable one clearAllTables uses.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

  // Tells Room's change tracker which names can be observed. The varargs list holds the 44 entity
  // tables in creation order, and a query observing a view is linked to the tables behind it.
  // room_master_table is not listed.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS virtual tables in this schema, so the map that pairs such a table with its
    // content table is empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Maps each view to the tables it reads. A view has no rows of its own to track, so a write to
    // EquipmentInfo or VitalFileInfo marks both views as changed.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(2);
    // Each view gets its own set holding the two table names from its FROM and JOIN clauses. A new
    // table joined into a view must be added to that view's set, or its changes will not refresh
    // the view's observers.
    HashSet<String> _tables0 = new HashSet<String>(2);
    _tables0.add("EquipmentInfo");
    _tables0.add("VitalFileInfo");
    // Keys are lowercase view names. Room lower-cases names when it resolves observed tables, so
    // the key is the lowered form of EquipmentInfoCell, not the mixed-case name used in SQL.
    _viewTables.put("equipmentinfocell", _tables0);
    HashSet<String> _tables1 = new HashSet<String>(2);
    _tables1.add("EquipmentInfo");
    _tables1.add("VitalFileInfo");
    // The second view's entry has the same two tables because both views use the same FROM and
    // LEFT JOIN.
    _viewTables.put("equipmentdetailview", _tables1);
    // There are 44 names here, one for each CREATE TABLE in createAllTables. Spelling must match
    // those statements apart from letter case.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LoginUserInfo","AppReviewInfo","bt_entry_camera_info","TimelineUIDInfo","TimelineBaseInfo","TimelineShootInfo","TimelineNoticeInfo","TimelineNewCameraLensInfo","TimelineManagement","TimelineCountInfo","ActivityDailyInfo","ActivityLifetimeInfo","app_setting_info","product_folder_info","backup_restore_info","current_card_index_info","copy_history_info","thumbnail_cash_data_info","log_activity_cache_info","log_activity_cache_list","log_activity_cache_total_size","firmware_info","thumbnail_info","upload_error_info","download_camera_file_info","last_connect_camera_info","connect_history_info","iptc_info","TimelinePrintsGiftsInfo","TimelineRecommendInfo","EquipmentInfo","VitalFileInfo","download_equipment_file_info","FilterInfo","UsbSupportIdInfo","UsbSupportCameraInfo","UsbSupportPhoneInfo","local_contents_info","analytics_event_info","analytics_error_event_info","ActiveUserCountInfo","SurveyStatusManagement","bulk_transfer_result","image_transfer_save_result");
  }

  // Deletes every row from all 44 entity tables in one transaction, then checkpoints the
  // write-ahead log and compacts the file when possible. Schema, views, indices, room_master_table
  // and sqlite_sequence survive. AUTOINCREMENT keys therefore continue: if LoginUserInfo had
  // issued keys up to 7, the next insert after clearing gets 8.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries. The
    // DAO accessors below have no such check.
    super.assertNotMainThread();
    // Takes the writable handle from the open helper. The same handle is used after the
    // transaction for the checkpoint and VACUUM, which must run outside it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the 44 deletes all-or-nothing. If one throws,
      // setTransactionSuccessful is never reached, and endTransaction in the finally block rolls
      // every table back to its previous rows.
      super.beginTransaction();
      // Puts off foreign-key checks until commit. With checks deferred, no point inside the
      // transaction where link rows or parent rows are half gone can trip a constraint. By commit,
      // every referencing row has been removed.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // One unconditional DELETE per table, in creation order; with no WHERE clause, every row
      // goes.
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
      // The link table is emptied before UsbSupportCameraInfo and UsbSupportPhoneInfo, so when
      // those parents are cleared, their ON DELETE CASCADE finds nothing left to remove.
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
      // Marks the transaction for commit. If any DELETE above threw, this line is skipped and the
      // end of the transaction rolls back instead.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back. It sits in finally, so the transaction is ended even when a DELETE
      // threw.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so the deletions are written into the main
      // database file. The cursor from query is closed at once because only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // endTransaction above only closed the inner level, inTransaction stays true and compaction
      // is skipped. Otherwise VACUUM rebuilds the file and releases the pages the deleted rows
      // used.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns, for each of the 32 DAO interfaces, the converter classes its implementation lists
  // through the static getRequiredConverters. Room uses this map to match converter instances
  // given to the builder with the DAOs that declare them.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keys are interface classes, not Impl classes, and the entries follow the order of the
    // accessors below. A HashMap keeps no order, so only the set of pairs matters.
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
    // Last of 32 entries, one for each cache field and accessor. A DAO added to the class without
    // an entry here would have no converter requirements reported for it.
    _typeConvertersMap.put(ImageTransferSaveResultDao.class, ImageTransferSaveResultDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set, so Room expects no AutoMigrationSpec instances for this database.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Lists twelve automatic migrations, one for each step from 2→3 through 13→14; the specs map
  // passed in is not read. Room chains steps by their start and end versions. A file at version 9
  // takes five steps: 9→10, 10→11, 11→12, 12→13 and 13→14. No entry here starts at version 1.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // A fresh migration object is created for each entry on every call. List order does not decide
    // the path, because Room looks steps up by their version numbers.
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
    // The final step ends at 14, the version handed to RoomOpenHelper.Delegate in
    // createOpenHelper. The last step here and that number have to agree for a file to reach the
    // current schema.
    _autoMigrations.add(new AppRoomDataBase_AutoMigration_13_14_Impl());
    return _autoMigrations;
  }

  // Returns the single LoginUserInfoDao for this database, building it on first use with
  // double-checked locking. Suppose two threads call this while the field is null. Both fail the
  // unlocked check, and one takes the lock and builds the instance. The other waits, re-checks
  // inside the lock, finds the field set and returns the same object, so only one
  // LoginUserInfoDao_Impl is created.
  @Override
  public LoginUserInfoDao loginUserDao() {
    // Fast path: one volatile read, and no lock once the instance exists. Every call after the
    // first returns here.
    if (_loginUserInfoDao != null) {
      return _loginUserInfoDao;
    } else {
      // The lock is the database object itself, shared by all 32 accessors. While one DAO is being
      // built, first-time creation of any other DAO, and any other code synchronizing on this
      // instance, waits.
      synchronized(this) {
        // The second check, under the lock. Without it, a thread that lost the race would build a
        // second instance and overwrite the first.
        if(_loginUserInfoDao == null) {
          _loginUserInfoDao = new LoginUserInfoDao_Impl(this);
        }
        // Returns from inside the lock, after any write, so the caller always gets the stored
        // instance.
        return _loginUserInfoDao;
      }
    }
  }

  // Same lazy pattern as loginUserDao. The AppReviewInfoDao_Impl receives this database and is
  // reused for the database object's whole life, because nothing in this class resets
  // _appReviewInfoDao.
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

  // Builds BTEntryCameraInfoDao_Impl once. After that, each call costs only the volatile read, so
  // callers may call this accessor on every use instead of holding the reference themselves.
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

  // Construction runs while holding this object's monitor. If the TimelineDao_Impl constructor
  // throws, the exception reaches the caller, the field stays null and the next call tries again.
  @Override
  public TimelineDao timelineDao() {
    if (_timelineDao != null) {
      return _timelineDao;
    } else {
      synchronized(this) {
        if(_timelineDao == null) {
          _timelineDao = new TimelineDao_Impl(this);
        }
        return _timelineDao;
      }
    }
  }

  // A caller holding the returned TimelineDetailDao keeps the same object across clearAllTables,
  // which empties tables but leaves every cache field in place.
  @Override
  public TimelineDetailDao timelineDetailDao() {
    if (_timelineDetailDao != null) {
      return _timelineDetailDao;
    } else {
      synchronized(this) {
        if(_timelineDetailDao == null) {
          _timelineDetailDao = new TimelineDetailDao_Impl(this);
        }
        return _timelineDetailDao;
      }
    }
  }

  // Because the field is volatile and is written only after the constructor returns, a thread that
  // sees it non-null also sees the finished ActivityDao_Impl and never a half-built one.
  @Override
  public ActivityDao activityDao() {
    if (_activityDao != null) {
      return _activityDao;
    } else {
      synchronized(this) {
        if(_activityDao == null) {
          _activityDao = new ActivityDao_Impl(this);
        }
        return _activityDao;
      }
    }
  }

  // Never returns null. Either the first check finds an instance, or the locked block ends with
  // the field set, since a constructor cannot yield null.
  @Override
  public CopyHistoryInfoDao copyHistoryInfoDao() {
    if (_copyHistoryInfoDao != null) {
      return _copyHistoryInfoDao;
    } else {
      synchronized(this) {
        if(_copyHistoryInfoDao == null) {
          _copyHistoryInfoDao = new CopyHistoryInfoDao_Impl(this);
        }
        return _copyHistoryInfoDao;
      }
    }
  }

  // Lazy accessor for AppSettingInfoDao. The whole method is not synchronized; only the branch
  // taken while the field is still null enters the lock.
  @Override
  public AppSettingInfoDao appSettingInfoDao() {
    if (_appSettingInfoDao != null) {
      return _appSettingInfoDao;
    } else {
      synchronized(this) {
        if(_appSettingInfoDao == null) {
          _appSettingInfoDao = new AppSettingInfoDao_Impl(this);
        }
        return _appSettingInfoDao;
      }
    }
  }

  // The Impl built here, ThumbnailCashDataInfoDao_Impl, is the same class whose
  // getRequiredConverters supplies this interface's converter list in getRequiredTypeConverters,
  // so both places name the same implementation.
  @Override
  public ThumbnailCashDataInfoDao thumbnailCashDataInfoDao() {
    if (_thumbnailCashDataInfoDao != null) {
      return _thumbnailCashDataInfoDao;
    } else {
      synchronized(this) {
        if(_thumbnailCashDataInfoDao == null) {
          _thumbnailCashDataInfoDao = new ThumbnailCashDataInfoDao_Impl(this);
        }
        return _thumbnailCashDataInfoDao;
      }
    }
  }

  // Only calls that see null before the first instance is stored ever enter the lock. If 50
  // threads race at start, at most those 50 queue on the monitor once, and every later call reads
  // the field without it.
  @Override
  public BackupRestoreInfoDao backupRestoreInfoDao() {
    if (_backupRestoreInfoDao != null) {
      return _backupRestoreInfoDao;
    } else {
      synchronized(this) {
        if(_backupRestoreInfoDao == null) {
          _backupRestoreInfoDao = new BackupRestoreInfoDao_Impl(this);
        }
        return _backupRestoreInfoDao;
      }
    }
  }

  // Handles the DAO from the common.dao package exactly like the model.dao ones: built once with
  // this database and cached in _productFolderInfoDao.
  @Override
  public ProductFolderInfoDao productFolderInfoDao() {
    if (_productFolderInfoDao != null) {
      return _productFolderInfoDao;
    } else {
      synchronized(this) {
        if(_productFolderInfoDao == null) {
          _productFolderInfoDao = new ProductFolderInfoDao_Impl(this);
        }
        return _productFolderInfoDao;
      }
    }
  }

  // Overrides the AppRoomDataBase accessor. Callers get the interface type, and the backing field
  // is private, so this method is the only way to reach the cached CurrentCardIndexInfoDao.
  @Override
  public CurrentCardIndexInfoDao currentCardIndexInfoDao() {
    if (_currentCardIndexInfoDao != null) {
      return _currentCardIndexInfoDao;
    } else {
      synchronized(this) {
        if(_currentCardIndexInfoDao == null) {
          _currentCardIndexInfoDao = new CurrentCardIndexInfoDao_Impl(this);
        }
        return _currentCardIndexInfoDao;
      }
    }
  }

  // On the first call the volatile field is read three times: the outer check, the inner check and
  // the return. On each later call it is read twice, the check and the return.
  @Override
  public LastConnectCameraInfoDao lastConnectCameraInfoDao() {
    if (_lastConnectCameraInfoDao != null) {
      return _lastConnectCameraInfoDao;
    } else {
      synchronized(this) {
        if(_lastConnectCameraInfoDao == null) {
          _lastConnectCameraInfoDao = new LastConnectCameraInfoDao_Impl(this);
        }
        return _lastConnectCameraInfoDao;
      }
    }
  }

  // The lock covers only the check, the construction and the return. Calls into the
  // LogCacheInfoDao itself run without holding this monitor.
  @Override
  public LogCacheInfoDao logCacheInfoDao() {
    if (_logCacheInfoDao != null) {
      return _logCacheInfoDao;
    } else {
      synchronized(this) {
        if(_logCacheInfoDao == null) {
          _logCacheInfoDao = new LogCacheInfoDao_Impl(this);
        }
        return _logCacheInfoDao;
      }
    }
  }

  // The cache is an instance field, so each AppRoomDataBase_Impl object builds its own
  // FirmwareInfoDao, and two database objects never share one.
  @Override
  public FirmwareInfoDao firmwareInfoDao() {
    if (_firmwareInfoDao != null) {
      return _firmwareInfoDao;
    } else {
      synchronized(this) {
        if(_firmwareInfoDao == null) {
          _firmwareInfoDao = new FirmwareInfoDao_Impl(this);
        }
        return _firmwareInfoDao;
      }
    }
  }

  // On the fast path the field is read twice, for the check and for the return. This is harmless
  // because once set it is never changed again in this class.
  @Override
  public ThumbnailInfoDao thumbnailInfoDao() {
    if (_thumbnailInfoDao != null) {
      return _thumbnailInfoDao;
    } else {
      synchronized(this) {
        if(_thumbnailInfoDao == null) {
          _thumbnailInfoDao = new ThumbnailInfoDao_Impl(this);
        }
        return _thumbnailInfoDao;
      }
    }
  }

  // The else branch runs only while this thread still sees _uploadErrorInfoDao as null. Once any
  // thread has stored the instance, later calls skip it.
  @Override
  public UploadErrorInfoDao uploadErrorInfoDao() {
    if (_uploadErrorInfoDao != null) {
      return _uploadErrorInfoDao;
    } else {
      synchronized(this) {
        if(_uploadErrorInfoDao == null) {
          _uploadErrorInfoDao = new UploadErrorInfoDao_Impl(this);
        }
        return _uploadErrorInfoDao;
      }
    }
  }

  // Accessors do no thread check, unlike clearAllTables, so the first call may build
  // DownloadCameraFileInfoDao_Impl on whichever thread reaches it, the main thread included.
  @Override
  public DownloadCameraFileInfoDao downloadCameraFileInfoDao() {
    if (_downloadCameraFileInfoDao != null) {
      return _downloadCameraFileInfoDao;
    } else {
      synchronized(this) {
        if(_downloadCameraFileInfoDao == null) {
          _downloadCameraFileInfoDao = new DownloadCameraFileInfoDao_Impl(this);
        }
        return _downloadCameraFileInfoDao;
      }
    }
  }

  // Building ConnectHistoryDao_Impl happens only here; no other method of this class creates one.
  // getRequiredTypeConverters uses only the Impl's static method and needs no instance.
  @Override
  public ConnectHistoryDao connectHistoryDao() {
    if (_connectHistoryDao != null) {
      return _connectHistoryDao;
    } else {
      synchronized(this) {
        if(_connectHistoryDao == null) {
          _connectHistoryDao = new ConnectHistoryDao_Impl(this);
        }
        return _connectHistoryDao;
      }
    }
  }

  // Reads and writes _iPTCInfoDao. The accessor uses a lower-case iptc, while the field and the
  // types use IPTC.
  @Override
  public IPTCInfoDao iptcInfoDao() {
    if (_iPTCInfoDao != null) {
      return _iPTCInfoDao;
    } else {
      synchronized(this) {
        if(_iPTCInfoDao == null) {
          _iPTCInfoDao = new IPTCInfoDao_Impl(this);
        }
        return _iPTCInfoDao;
      }
    }
  }

  // Returns the cached EquipmentDao. The invalidation tracker set up in createInvalidationTracker
  // links both equipment views to EquipmentInfo, so writes to that table refresh view observers
  // whatever DAO performs them.
  @Override
  public EquipmentDao equipmentDao() {
    if (_equipmentDao != null) {
      return _equipmentDao;
    } else {
      synchronized(this) {
        if(_equipmentDao == null) {
          _equipmentDao = new EquipmentDao_Impl(this);
        }
        return _equipmentDao;
      }
    }
  }

  // Lazy accessor for VitalDao. The class constructed here and the key VitalDao.class in
  // getRequiredTypeConverters refer to the same interface and implementation pair.
  @Override
  public VitalDao vitalDao() {
    if (_vitalDao != null) {
      return _vitalDao;
    } else {
      synchronized(this) {
        if(_vitalDao == null) {
          _vitalDao = new VitalDao_Impl(this);
        }
        return _vitalDao;
      }
    }
  }

  // The first call costs one constructor plus one monitor enter and exit. Every call after that
  // costs neither.
  @Override
  public DownloadEquipmentFileInfoDao downloadEquipmentFileInfoDao() {
    if (_downloadEquipmentFileInfoDao != null) {
      return _downloadEquipmentFileInfoDao;
    } else {
      synchronized(this) {
        if(_downloadEquipmentFileInfoDao == null) {
          _downloadEquipmentFileInfoDao = new DownloadEquipmentFileInfoDao_Impl(this);
        }
        return _downloadEquipmentFileInfoDao;
      }
    }
  }

  // Same double-checked pattern. The returned FilterInfoDao is created with this database object
  // as its only argument.
  @Override
  public FilterInfoDao filterInfoDao() {
    if (_filterInfoDao != null) {
      return _filterInfoDao;
    } else {
      synchronized(this) {
        if(_filterInfoDao == null) {
          _filterInfoDao = new FilterInfoDao_Impl(this);
        }
        return _filterInfoDao;
      }
    }
  }

  @Override
  public UsbSupportInfoDao usbSupportInfoDao() {
    if (_usbSupportInfoDao != null) {
      return _usbSupportInfoDao;
    } else {
      synchronized(this) {
        if(_usbSupportInfoDao == null) {
          _usbSupportInfoDao = new UsbSupportInfoDao_Impl(this);
        }
        return _usbSupportInfoDao;
      }
    }
  }

  // Builds LocalContentsInfoDao_Impl once. The unique filePath index checked in onValidateSchema
  // applies to every insert that reaches local_contents_info, whichever path it takes.
  @Override
  public LocalContentsInfoDao localContentsInfoDao() {
    if (_localContentsInfoDao != null) {
      return _localContentsInfoDao;
    } else {
      synchronized(this) {
        if(_localContentsInfoDao == null) {
          _localContentsInfoDao = new LocalContentsInfoDao_Impl(this);
        }
        return _localContentsInfoDao;
      }
    }
  }

  // The volatile read on the fast path keeps this accessor cheap even if called before every
  // analytics write.
  @Override
  public AnalyticsEventDao analyticsEventDao() {
    if (_analyticsEventDao != null) {
      return _analyticsEventDao;
    } else {
      synchronized(this) {
        if(_analyticsEventDao == null) {
          _analyticsEventDao = new AnalyticsEventDao_Impl(this);
        }
        return _analyticsEventDao;
      }
    }
  }

  // Lazy accessor for AnalyticsErrorEventDao. An exception from the constructor leaves
  // _analyticsErrorEventDao null, so a failed first call does not block a later retry.
  @Override
  public AnalyticsErrorEventDao analyticsErrorEventDao() {
    if (_analyticsErrorEventDao != null) {
      return _analyticsErrorEventDao;
    } else {
      synchronized(this) {
        if(_analyticsErrorEventDao == null) {
          _analyticsErrorEventDao = new AnalyticsErrorEventDao_Impl(this);
        }
        return _analyticsErrorEventDao;
      }
    }
  }

  // Returns the cached ActiveUserCountDao. Its field is the first of the cache fields, while this
  // accessor is near the end of the method list, following the converter-map order.
  @Override
  public ActiveUserCountDao activeUserCountDao() {
    if (_activeUserCountDao != null) {
      return _activeUserCountDao;
    } else {
      synchronized(this) {
        if(_activeUserCountDao == null) {
          _activeUserCountDao = new ActiveUserCountDao_Impl(this);
        }
        return _activeUserCountDao;
      }
    }
  }

  // Same pattern. Two threads never receive different SurveyDao objects from one database
  // instance, because creation and the second check share the one lock.
  @Override
  public SurveyDao surveyDao() {
    if (_surveyDao != null) {
      return _surveyDao;
    } else {
      synchronized(this) {
        if(_surveyDao == null) {
          _surveyDao = new SurveyDao_Impl(this);
        }
        return _surveyDao;
      }
    }
  }

  // Lazy accessor for BulkTransferResultDao. The instance is kept even if the database is later
  // closed; this method only caches and hands out the object.
  @Override
  public BulkTransferResultDao bulkTransferResultDao() {
    if (_bulkTransferResultDao != null) {
      return _bulkTransferResultDao;
    } else {
      synchronized(this) {
        if(_bulkTransferResultDao == null) {
          _bulkTransferResultDao = new BulkTransferResultDao_Impl(this);
        }
        return _bulkTransferResultDao;
      }
    }
  }

  // Last accessor, matching the last entry of getRequiredTypeConverters and the 32nd cache field.
  // ImageTransferSaveResultDao_Impl is built under the same monitor as every other DAO.
  @Override
  public ImageTransferSaveResultDao imageTransferSaveResultDao() {
    if (_imageTransferSaveResultDao != null) {
      return _imageTransferSaveResultDao;
    } else {
      synchronized(this) {
        if(_imageTransferSaveResultDao == null) {
          _imageTransferSaveResultDao = new ImageTransferSaveResultDao_Impl(this);
        }
        return _imageTransferSaveResultDao;
      }
    }
  }
}
