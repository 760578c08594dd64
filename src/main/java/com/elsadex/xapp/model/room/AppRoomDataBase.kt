/*
 * Declares the app's Room database: the entity classes it stores, schema version 17, the
 * auto-migration steps, the type converters, and one abstract getter per DAO that Room implements
 * at build time. Callers get it through getDatabase, which builds the database file
 * "xapp_database" once and gives every later caller that same object. On upgrade Room runs the
 * declared auto-migrations where they form a path to version 17. Otherwise the builder's
 * destructive fallback recreates the tables. The nested specs attach hooks to the auto-migrations
 * that name them.
 */
package com.elsadex.xapp.model.room

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.DeleteColumn
import androidx.room.RenameColumn
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase
import com.elsadex.xapp.common.dao.ProductFolderInfoDao
import com.elsadex.xapp.common.entity.ProductFolderInfo
import com.elsadex.xapp.model.activity.ActivityLifetimeInfo
import com.elsadex.xapp.model.dao.ActiveUserCountDao
import com.elsadex.xapp.model.dao.ActivityDao
import com.elsadex.xapp.model.dao.AnalyticsErrorEventDao
import com.elsadex.xapp.model.dao.AnalyticsEventDao
import com.elsadex.xapp.model.dao.AppReviewInfoDao
import com.elsadex.xapp.model.dao.AppSettingInfoDao
import com.elsadex.xapp.model.dao.BTEntryCameraInfoDao
import com.elsadex.xapp.model.dao.BackupRestoreInfoDao
import com.elsadex.xapp.model.dao.BulkTransferResultDao
import com.elsadex.xapp.model.dao.ConnectHistoryDao
import com.elsadex.xapp.model.dao.CopyHistoryInfoDao
import com.elsadex.xapp.model.dao.CurrentCardIndexInfoDao
import com.elsadex.xapp.model.dao.DownloadCameraFileInfoDao
import com.elsadex.xapp.model.dao.DownloadEquipmentFileInfoDao
import com.elsadex.xapp.model.dao.EquipmentDao
import com.elsadex.xapp.model.dao.FilterInfoDao
import com.elsadex.xapp.model.dao.FirmwareInfoDao
import com.elsadex.xapp.model.dao.IPTCInfoDao
import com.elsadex.xapp.model.dao.ImageTransferSaveResultDao
import com.elsadex.xapp.model.dao.LastConnectCameraInfoDao
import com.elsadex.xapp.model.dao.LocalContentsInfoDao
import com.elsadex.xapp.model.dao.LogCacheInfoDao
import com.elsadex.xapp.model.dao.LoginUserInfoDao
import com.elsadex.xapp.model.dao.SurveyDao
import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao
import com.elsadex.xapp.model.dao.ThumbnailInfoDao
import com.elsadex.xapp.model.dao.TimelineDao
import com.elsadex.xapp.model.dao.TimelineDetailDao
import com.elsadex.xapp.model.dao.UploadErrorInfoDao
import com.elsadex.xapp.model.dao.UsbSupportInfoDao
import com.elsadex.xapp.model.dao.VitalDao
import com.elsadex.xapp.model.entity.*
import com.elsadex.xapp.model.timeline.*
import com.elsadex.xapp.model.timeline_detail.ActivityDailyInfo

/**
 * Each listed class becomes a table, so changing any of them changes the schema and calls for a
 * new version plus a migration path, or existing installs lose their rows through the destructive
 * fallback in getDatabase. exportSchema writes each version's schema to JSON at build time, and
 * the auto-migrations need the exported schemas for both ends of every step they cover: 3 to 4, 8
 * to 9 and 13 to 14.
 */
@Database(
    entities = [
        LoginUserInfo::class,
        ThumbnailCashDataInfo::class,
        UploadErrorInfo::class,
        DownloadCameraFileInfo::class,
        FilterInfo::class,
        ProductFolderInfo::class,
        AppSettingInfo::class,
        UsbSupportCameraInfo::class,
        UsbSupportPhoneInfo::class,
        UsbSupportIdInfo::class,
        ActivityLifetimeInfo::class,
        SurveyStatusManagementInfo::class,
        CurrentCardIndexInfo::class,
        ConnectHistoryInfo::class,
        BTEntryCameraInfo::class,
        LastConnectCameraInfo::class,
        CopyHistoryInfo::class,
        BackupRestoreInfo::class,
        ThumbnailInfo::class,
        IPTCInfo::class,
        BulkTransferResult::class,
        FirmwareInfo::class,
        LogActivityCacheInfo::class,
        LogActivityCacheList::class,
        LogActivityCacheTotalSize::class,
        LocalContentsInfo::class,
        AppReviewInfo::class,
        ActiveUserCountInfo::class,
        AnalyticsErrorEventInfo::class,
        AnalyticsEventInfo::class,
        TimelineUIDInfo::class,
        TimelineBaseInfo::class,
        TimelineShootInfo::class,
        TimelineNoticeInfo::class,
        TimelineNewCameraLensInfo::class,
        TimelineManagement::class,
        TimelineCountInfo::class,
        TimelinePrintsGiftsInfo::class,
        TimelineRecommendInfo::class,
        ActivityDailyInfo::class,
        DownloadEquipmentFileInfo::class,
        ImageTransferSaveResult::class,
        VitalFileInfo::class,
        EquipmentInfo::class
    ],
    version = 17,
    autoMigrations = [
        AutoMigration(
            from = 3,
            to = 4
        )
        , AutoMigration(
            from = 8,
            to = 9,
            spec = AppRoomDataBase.AutoMigrationXAppTo9::class
        )
        , AutoMigration(
            from = 13,
            to = 14,
            spec = AppRoomDataBase.AutoMigrationXAppTo14::class
        )
    ],
    exportSchema = true
)

/**
 * Registers Converters for the whole database, so any entity field or DAO parameter of a type
 * handled there is stored through those functions.
 */
@TypeConverters(
    Converters::class
)
abstract class AppRoomDataBase : RoomDatabase() {
    // Room generates the body of each getter. Reach DAOs through the instance returned by
    // getDatabase so all of them share one connection setup.
    abstract fun appSettingInfoDao(): AppSettingInfoDao
    abstract fun lastConnectCameraInfoDao(): LastConnectCameraInfoDao
    abstract fun copyHistoryInfoDao(): CopyHistoryInfoDao
    abstract fun uploadErrorInfoDao(): UploadErrorInfoDao
    abstract fun activityDao(): ActivityDao
    abstract fun surveyDao(): SurveyDao
    abstract fun connectHistoryDao(): ConnectHistoryDao
    abstract fun currentCardIndexInfoDao(): CurrentCardIndexInfoDao
    abstract fun bTEntryCameraInfoDao(): BTEntryCameraInfoDao
    abstract fun thumbnailInfoDao(): ThumbnailInfoDao
    abstract fun iptcInfoDao(): IPTCInfoDao
    abstract fun bulkTransferResultDao(): BulkTransferResultDao
    abstract fun firmwareInfoDao(): FirmwareInfoDao
    abstract fun localContentsInfoDao(): LocalContentsInfoDao
    abstract fun logCacheInfoDao(): LogCacheInfoDao
    abstract fun filterInfoDao(): FilterInfoDao
    abstract fun thumbnailCashDataInfoDao(): ThumbnailCashDataInfoDao
    abstract fun usbSupportInfoDao(): UsbSupportInfoDao
    abstract fun productFolderInfoDao(): ProductFolderInfoDao
    abstract fun appReviewInfoDao(): AppReviewInfoDao
    abstract fun timelineDao(): TimelineDao
    abstract fun timelineDetailDao(): TimelineDetailDao
    abstract fun downloadCameraFileInfoDao(): DownloadCameraFileInfoDao
    abstract fun loginUserDao(): LoginUserInfoDao
    abstract fun downloadEquipmentFileInfoDao(): DownloadEquipmentFileInfoDao
    abstract fun analyticsErrorEventDao(): AnalyticsErrorEventDao
    abstract fun analyticsEventDao(): AnalyticsEventDao
    abstract fun activeUserCountDao(): ActiveUserCountDao
    abstract fun imageTransferSaveResultDao(): ImageTransferSaveResultDao
    abstract fun backupRestoreInfoDao(): BackupRestoreInfoDao
    abstract fun equipmentDao(): EquipmentDao
    abstract fun vitalDao(): VitalDao

    companion object {
        /**
         * Volatile makes a write from one thread visible to threads reading INSTANCE outside the
         * lock, which the unlocked first check in getDatabase relies on.
         */
        @Volatile
        private var INSTANCE: AppRoomDataBase? = null

        fun getDatabase(context: Context): AppRoomDataBase {
            // The fast path reads without locking. Only callers that arrive before the first build
            // finishes contend for the companion object's lock.
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built the instance while this one waited for the lock.
                INSTANCE?.let { return it }
                // The application context keeps the process-wide instance from holding an Activity
                // or other short-lived Context. With the destructive fallback, a file whose
                // version has no chain of migrations to 17 is dropped and recreated instead of
                // failing. For example, a file at version 5 has no step to 6, so its stored rows
                // are lost.
                val newDatabase = Room.databaseBuilder(
                    context.applicationContext,
                    AppRoomDataBase::class.java,
                    "xapp_database"
                ).fallbackToDestructiveMigration()

                // build only assembles the database object. Room opens the file and runs any
                // migration on first use.
                val instance = newDatabase
                    .build()
                // INSTANCE is set before the lock is released, so a thread waiting on the lock
                // finds it on its re-check and does not build a second database over the same
                // file.
                INSTANCE = instance
                instance
            }
        }
    }

    @RenameColumn(
        tableName = "appSettingInfo",
        fromColumnName = "defaultDeveloper",
        toColumnName = "defaultImageQuality"
    )
    class AutoMigrationXAppTo3 : AutoMigrationSpec {
        override fun onPostMigrate(db: SupportSQLiteDatabase) {
            super.onPostMigrate(db)
        }
    }

    @DeleteColumn(
        tableName = "loginUserInfo",
        columnName = "developerRole"
    )
    class AutoMigrationXAppTo4 : AutoMigrationSpec {
        override fun onPostMigrate(db: SupportSQLiteDatabase) {
            super.onPostMigrate(db)
        }
    }

    // Named as the spec of the 8-to-9 auto-migration. It carries no rename or delete hints, and
    // its post-migrate hook only defers to the default, so that step follows Room's schema diff
    // alone.
    class AutoMigrationXAppTo9 : AutoMigrationSpec {
        override fun onPostMigrate(db: SupportSQLiteDatabase) {
            super.onPostMigrate(db)
        }
    }

    // Named as the spec of the 13-to-14 auto-migration. Like the 8-to-9 spec, it adds no column
    // hints and no work after migrating.
    class AutoMigrationXAppTo14 : AutoMigrationSpec {
        override fun onPostMigrate(db: SupportSQLiteDatabase) {
            super.onPostMigrate(db)
        }
    }
}
