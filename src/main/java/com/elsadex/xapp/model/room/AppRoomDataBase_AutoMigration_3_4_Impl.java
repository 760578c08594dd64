/*
 * Upgrades the app's SQLite schema from version 3 to version 4 when Room hands the open database
 * to migrate. It first adds new columns to two existing tables and then creates seven new tables.
 * Next it rebuilds the firmware table by copy, drop and rename, and indexes the result. It then
 * defines two views over the new equipment and vital tables, and last it passes the database to
 * the spec's post-migration hook. The statements run in the written order, and later ones depend
 * on objects created by earlier ones, so reordering them can make a statement fail.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

    final class AppRoomDataBase_AutoMigration_3_4_Impl extends Migration {
    /**
     * Spec whose onPostMigrate runs once, as the last step of migrate, after every schema
     * statement has succeeded; if any execSQL throws first, the hook is never reached.
     */
    private final AutoMigrationSpec callback = new AppRoomDataBase.AutoMigrationXAppTo4();

    /**
     * The two arguments are the schema version this migration starts from and the one it produces,
     * so Room uses this object only for an upgrade path that includes the step from 3 to 4.
     */
    public AppRoomDataBase_AutoMigration_3_4_Impl() {
        super(3, 4);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase db) {
        // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, and every
        // existing camera row receives that default; here the serial number starts as an empty
        // string, and in the statements below hasVital starts as 0.
        db.execSQL("ALTER TABLE `bt_entry_camera_info`"
                    + " ADD COLUMN `cameraSerialNumber` TEXT NOT NULL DEFAULT ''");
        // The text timestamp column gets a fixed literal default, so every row that existed before
        // the upgrade holds the same value until the app writes a new one.
        db.execSQL("ALTER TABLE `bt_entry_camera_info`"
                    + " ADD COLUMN `splitFWUpSendStartTime` TEXT NOT NULL DEFAULT '1970-01-01T00:00:00.000000'");
        db.execSQL("ALTER TABLE `bt_entry_camera_info`"
                    + " ADD COLUMN `hasVital` INTEGER NOT NULL DEFAULT 0");
        // The settings table gets its new columns the same way; existing settings rows take 0, 3
        // and 1 for the three columns added by this and the next two statements.
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `optOutFlag` INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `autoFWUpdateMode` INTEGER NOT NULL DEFAULT 3");
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `nearbyDeviceUndeterminedPermission` INTEGER NOT NULL DEFAULT 1");
        // IF NOT EXISTS turns each of these CREATE TABLE statements into a no-op when a table of
        // that name is already present, and that existing table keeps whatever columns it already
        // has.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AppReviewInfo`" +
                    " (`primaryKey` INTEGER NOT NULL," +
                    " `imageTransferSuccessCount` INTEGER NOT NULL," +
                    " `readImageDate` INTEGER NOT NULL," +
                    " `wifiConnectionFailedDate` INTEGER NOT NULL," +
                    " `bReview` INTEGER NOT NULL," +
                    " `appVersionWhenDisplayedAppReview` TEXT NOT NULL," +
                    " PRIMARY KEY(`primaryKey`))");
        // Keyed by the date text alone, so there is at most one row for each distinct
        // displayTimeLineDate value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DisplayTimeLineDateInfo`" +
                    " (`displayTimeLineDate` TEXT NOT NULL," +
                    " `displayTimeLineNum` INTEGER NOT NULL," +
                    " PRIMARY KEY(`displayTimeLineDate`))");
        // timelineUID is the NOT NULL primary key, and most other text columns here are nullable;
        // the integer columns have no default, so an insert must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelinePrintsGiftsInfo`" +
                    " (`recommendId` TEXT," +
                    " `frameCount` INTEGER NOT NULL," +
                    " `shortSidePx` INTEGER NOT NULL," +
                    " `longSidePx` INTEGER NOT NULL," +
                    " `previewHTML` TEXT," +
                    " `postURL` TEXT," +
                    " `textString` TEXT," +
                    " `extractDataList` TEXT," +
                    " `replaceFrameIndex` INTEGER NOT NULL," +
                    " `isUpdatePrintsGifts` INTEGER NOT NULL," +
                    " `collabUrl` TEXT," +
                    " `webLinkageId` TEXT," +
                    " `timelineUID` TEXT NOT NULL," +
                    " `date` TEXT," +
                    " `priority` INTEGER NOT NULL," +
                    " `ownerName` TEXT," +
                    " `ownerIconURL` TEXT," +
                    " `errorCode` TEXT," +
                    " `errorDetail` TEXT," +
                    " `result` TEXT," +
                    " `year` INTEGER NOT NULL," +
                    " `month` INTEGER NOT NULL," +
                    " `day` INTEGER NOT NULL," +
                    " `isShowDate` INTEGER NOT NULL," +
                    " `updateTime` TEXT," +
                    " PRIMARY KEY(`timelineUID`))");
        // Also keyed by timelineUID, which allows at most one recommend row per timeline UID.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TimelineRecommendInfo`" +
                    " (`timelineUID` TEXT NOT NULL," +
                    " `recommendId` TEXT NOT NULL," +
                    " `displayCount` INTEGER NOT NULL," +
                    " `selectCount` INTEGER NOT NULL," +
                    " `addCount` INTEGER NOT NULL," +
                    " `webLinkageId` TEXT NOT NULL," +
                    " PRIMARY KEY(`timelineUID`))");
        // AUTOINCREMENT makes SQLite assign increasing ids that are not reused after rows are
        // deleted; `order` is quoted because ORDER is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EquipmentInfo`" +
                    " (`equipmentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    " `equipmentCategory` TEXT NOT NULL," +
                    " `isFujiFilmEquipment` INTEGER NOT NULL," +
                    " `imagePath` TEXT NOT NULL," +
                    " `imageColorIndex` INTEGER NOT NULL," +
                    " `isAutoEquipment` INTEGER NOT NULL," +
                    " `isSupportVital` INTEGER NOT NULL," +
                    " `equipmentName` TEXT NOT NULL," +
                    " `modelName` TEXT NOT NULL," +
                    " `seriesName` TEXT NOT NULL," +
                    " `inscriptionSerialNumber` TEXT NOT NULL," +
                    " `usbSerialNumber` TEXT NOT NULL," +
                    " `fwVersion` TEXT NOT NULL," +
                    " `equipmentMemo` TEXT NOT NULL," +
                    " `pairingDateTime` REAL NOT NULL," +
                    " `order` INTEGER NOT NULL)");
        // serialNumber is the primary key, and the views below join on it; because it is unique,
        // each equipment row matches at most one VitalFileInfo row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `VitalFileInfo`" +
                    " (`serialNumber` TEXT NOT NULL," +
                    " `filePath` TEXT NOT NULL," +
                    " `syncDateTime` INTEGER NOT NULL," +
                    " `closeShutterCount` INTEGER NOT NULL," +
                    " `closeDustCheckYear` INTEGER NOT NULL," +
                    " `closeTotalShutterCount` INTEGER NOT NULL," +
                    " `isBatteryAgeNotice` INTEGER NOT NULL," +
                    " `isNotice` INTEGER NOT NULL," +
                    " `totalShotCount` INTEGER," +
                    " `frontCurtainShutterCount` INTEGER," +
                    " `rearCurtainShutterCount` INTEGER," +
                    " `shutterExchangeCount` INTEGER," +
                    " `electronicShutterCount` INTEGER," +
                    " `shutterUpperLimitCount` INTEGER," +
                    " `cmosCleaningDatetime` TEXT," +
                    " `sensorDustCheckDatetime` TEXT," +
                    " `batteryAgeBody` INTEGER," +
                    " `batteryAgeBodyRight` INTEGER," +
                    " `batteryAgeBodyLeft` INTEGER," +
                    " `batteryAgeGrip` INTEGER," +
                    " `batteryAgeGripRight` INTEGER," +
                    " `batteryAgeGripLeft` INTEGER," +
                    " PRIMARY KEY(`serialNumber`))");
        // With a composite key, the same download URL may appear several times if each row targets
        // a different destination path, but a repeated URL and path pair is rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS `download_equipment_file_info`" +
                    " (`downloadUrl` TEXT NOT NULL," +
                    " `destinationPath` TEXT NOT NULL," +
                    " `downloadDate` TEXT NOT NULL," +
                    " `category` TEXT NOT NULL," +
                    " PRIMARY KEY(`downloadUrl`, `destinationPath`))");
        // The firmware table is rebuilt in four ordered steps: create this table under a temporary
        // name, copy the old rows in, drop the old table, then rename this one into its place. The
        // per-language columns carry DEFAULT '' so the copy can leave them out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_firmware_info`"
                    + " (`fwProductName` TEXT NOT NULL, `fwType` INTEGER NOT NULL, `fwVersion` REAL NOT NULL,"
                    + " `fwSize` INTEGER NOT NULL, `fwFileName` TEXT NOT NULL, `Sha256` TEXT NOT NULL,"
                    + " `url` TEXT NOT NULL, `downloadDate` INTEGER NOT NULL, `fwFullPath` TEXT NOT NULL,"
                    + " `UpdateInfo_EN` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_JA` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_DE` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_EN_rGB` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_ES` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_FR` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_IN` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_IT` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_KO` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_RU` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_TH` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_TR` TEXT NOT NULL DEFAULT '',"
                    + " `UpdateInfo_ZH_rCN` TEXT NOT NULL DEFAULT '',"
                    + " `displayFWTooltip` INTEGER NOT NULL, PRIMARY KEY(`fwProductName`))");
        // The two column lists pair by position, so the old MD5 value lands in Sha256 and every
        // other listed column keeps its name. The UpdateInfo columns appear in neither list and
        // take their '' default. The copy must run before the DROP, or the rows would be lost.
        db.execSQL("INSERT INTO `_new_firmware_info`"
                    + " (`fwProductName`,`fwType`,`fwVersion`,`fwSize`,`fwFileName`,`Sha256`,`url`,"
                    + "`downloadDate`,`fwFullPath`,`displayFWTooltip`)"
                    + " SELECT `fwProductName`,`fwType`,`fwVersion`,`fwSize`,`fwFileName`,`MD5`,`url`,"
                    + "`downloadDate`,`fwFullPath`,`displayFWTooltip` FROM `firmware_info`");
        // Dropping before the rename frees the name firmware_info; renaming first would collide
        // with the table that still exists.
        db.execSQL("DROP TABLE `firmware_info`");
        db.execSQL("ALTER TABLE `_new_firmware_info` RENAME TO `firmware_info`");
        // Created after the rename so the index belongs to the table under its final name; it is
        // unique on the same column as the primary key.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_firmware_info_fwProductName`"
                    + " ON `firmware_info` (`fwProductName`)");
        // Views are created only after EquipmentInfo and VitalFileInfo exist, and without IF NOT
        // EXISTS, so this fails if the view is already present. The LEFT JOIN keeps every
        // equipment row. For example, equipment with usbSerialNumber S1 and a vital row keyed S1
        // yields one row carrying that isNotice, while equipment with S2 and no vital row yields a
        // row with isNotice NULL.
        db.execSQL("CREATE VIEW `EquipmentInfoCell` AS SELECT EquipmentInfo.equipmentId,"
                    + " EquipmentInfo.equipmentCategory,"
                    + " EquipmentInfo.isFujiFilmEquipment,"
                    + " EquipmentInfo.imagePath,"
                    + " EquipmentInfo.isAutoEquipment,"
                    + " EquipmentInfo.equipmentName,"
                    + " EquipmentInfo.modelName,"
                    + " EquipmentInfo.seriesName,"
                    + " EquipmentInfo.equipmentMemo,"
                    + " EquipmentInfo.`order`,"
                    + " VitalFileInfo.isNotice"
                    + " FROM EquipmentInfo"
                    + " LEFT JOIN VitalFileInfo"
                    + " ON EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
        // Uses the same join as the list view but exposes all equipment identity fields and every
        // vital counter; an equipment row with no match shows NULL in all VitalFileInfo columns.
        db.execSQL("CREATE VIEW `EquipmentDetailView`"
                    + " AS SELECT EquipmentInfo.equipmentId,"
                    + " EquipmentInfo.equipmentCategory,"
                    + " EquipmentInfo.isFujiFilmEquipment,"
                    + " EquipmentInfo.imagePath,"
                    + " EquipmentInfo.isAutoEquipment,"
                    + " EquipmentInfo.isSupportVital,"
                    + " EquipmentInfo.equipmentName,"
                    + "EquipmentInfo.modelName,"
                    + " EquipmentInfo.seriesName,"
                    + " EquipmentInfo.inscriptionSerialNumber,"
                    + " EquipmentInfo.usbSerialNumber,"
                    + " EquipmentInfo.fwVersion,"
                    + "EquipmentInfo.equipmentMemo,"
                    + " EquipmentInfo.pairingDateTime,"
                    + " VitalFileInfo.syncDateTime,"
                    + " VitalFileInfo.closeShutterCount,"
                    + " VitalFileInfo.closeDustCheckYear,"
                    + "VitalFileInfo.closeTotalShutterCount,"
                    + " VitalFileInfo.isBatteryAgeNotice,"
                    + " VitalFileInfo.totalShotCount,"
                    + " VitalFileInfo.frontCurtainShutterCount,"
                    + " VitalFileInfo.rearCurtainShutterCount,"
                    + " VitalFileInfo.shutterExchangeCount,"
                    + "VitalFileInfo.electronicShutterCount,"
                    + " VitalFileInfo.shutterUpperLimitCount,"
                    + " VitalFileInfo.cmosCleaningDatetime,"
                    + " VitalFileInfo.sensorDustCheckDatetime,"
                    + "VitalFileInfo.batteryAgeBody,"
                    + " VitalFileInfo.batteryAgeBodyRight,"
                    + " VitalFileInfo.batteryAgeBodyLeft,"
                    + " VitalFileInfo.batteryAgeGrip,"
                    + " VitalFileInfo.batteryAgeGripRight,"
                    + " VitalFileInfo.batteryAgeGripLeft"
                    + " FROM EquipmentInfo"
                    + " LEFT JOIN VitalFileInfo"
                    + " ON EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");

        // Runs last so the hook sees the finished version 4 schema, including the rebuilt firmware
        // table and both views.
        callback.onPostMigrate(db);
    }
}
