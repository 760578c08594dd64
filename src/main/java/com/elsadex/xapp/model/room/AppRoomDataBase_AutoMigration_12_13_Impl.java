/*
 * Moves the schema from version 12 to 13. It adds flag columns to LoginUserInfo and
 * app_setting_info, creates eight new tables with their indexes, and rebuilds the two equipment
 * views around these changes. The views are dropped before any table is touched and recreated only
 * after all tables exist. Each new table uses CREATE TABLE IF NOT EXISTS, so a table that already
 * has one of these names is left as it is, with its shape and rows unchanged.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
final class AppRoomDataBase_AutoMigration_12_13_Impl extends Migration {
  public AppRoomDataBase_AutoMigration_12_13_Impl() {
    // Start and end versions that select this step.
    super(12, 13);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Neither DROP uses IF EXISTS, so both views must exist at version 12 or the step throws.
    db.execSQL("DROP VIEW EquipmentInfoCell");
    db.execSQL("DROP VIEW EquipmentDetailView");
    // Every added NOT NULL column needs a non-null default, which SQLite then writes into each
    // existing row.
    db.execSQL("ALTER TABLE `LoginUserInfo` ADD COLUMN `isLinkedAnalytics` INTEGER NOT NULL DEFAULT 0");
    // Unlike the flags next to it, this column and runLocationFlag default to 1, so existing
    // settings rows start with them on.
    db.execSQL("ALTER TABLE `app_setting_info` ADD COLUMN `isDisplayedAD` INTEGER NOT NULL DEFAULT 1");
    db.execSQL("ALTER TABLE `app_setting_info` ADD COLUMN `hasTurnedOnPrivacySetting` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `app_setting_info` ADD COLUMN `initProgressFlag` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `app_setting_info` ADD COLUMN `runLocationFlag` INTEGER NOT NULL DEFAULT 1");
    // With AUTOINCREMENT, SQLite does not reuse the id of a deleted row, so new ids keep rising.
    // The columns with a Right suffix are nullable, while is2in1 is required.
    db.execSQL("CREATE TABLE IF NOT EXISTS `local_contents_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `isTransferred` INTEGER NOT NULL, `isSupportedInnerAppDB` INTEGER NOT NULL, `subjectType` TEXT, `subjectCredibility` REAL NOT NULL, `fileType` INTEGER NOT NULL, `captureDate` TEXT, `captureTime` TEXT, `cameraName` TEXT, `lensName` TEXT, `filmSimulation` TEXT, `is2in1` INTEGER NOT NULL, `fileTypeRight` TEXT, `captureDateRight` TEXT, `captureTimeRight` TEXT, `cameraNameRight` TEXT, `lensNameRight` TEXT, `filmSimulationRight` TEXT)");
    // The unique index allows one row per filePath, so inserting a second row with the same path
    // fails on a constraint error.
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_local_contents_info_filePath` ON `local_contents_info` (`filePath`)");
    // The text key is the primary key, so each key holds one event row. The index on time below
    // supports lookups or ordering by time without a full scan.
    db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_event_info` (`key` TEXT NOT NULL, `time` INTEGER NOT NULL, `name` TEXT NOT NULL, `param` TEXT NOT NULL, `category` INTEGER NOT NULL, PRIMARY KEY(`key`))");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_analytics_event_info_time` ON `analytics_event_info` (`time`)");
    // Errors are also keyed by a text key, and the row keeps a count together with a begin and end
    // time. The index on beginTime plays the same part as the time index above.
    db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_error_event_info` (`key` TEXT NOT NULL, `type` TEXT NOT NULL, `code` TEXT NOT NULL, `beginTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`key`))");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_analytics_error_event_info_beginTime` ON `analytics_error_event_info` (`beginTime`)");
    // The primary key is accessDate alone, so the table holds at most one row per date, whatever
    // the country code.
    db.execSQL("CREATE TABLE IF NOT EXISTS `ActiveUserCountInfo` (`accessDate` INTEGER NOT NULL, `countryCode` TEXT NOT NULL, PRIMARY KEY(`accessDate`))");
    // The composite key allows one status row per pair of VersionInfo and SurveyID, and
    // NextShowTime is the only nullable column.
    db.execSQL("CREATE TABLE IF NOT EXISTS `SurveyStatusManagement` (`VersionInfo` TEXT NOT NULL, `SurveyID` TEXT NOT NULL, `AnswerFlag` INTEGER NOT NULL, `SendFlag` INTEGER NOT NULL, `NextShowTime` TEXT, PRIMARY KEY(`VersionInfo`, `SurveyID`))");
    // The key spans three columns, so the same survey can hold one answer row per country code.
    // All ten answer columns are nullable.
    db.execSQL("CREATE TABLE IF NOT EXISTS `SurveyAnswer` (`VersionInfo` TEXT NOT NULL, `SurveyID` TEXT NOT NULL, `CountryCode` TEXT NOT NULL, `SurveyAnswer1` TEXT, `SurveyAnswer2` TEXT, `SurveyAnswer3` TEXT, `SurveyAnswer4` TEXT, `SurveyAnswer5` TEXT, `SurveyAnswer6` TEXT, `SurveyAnswer7` TEXT, `SurveyAnswer8` TEXT, `SurveyAnswer9` TEXT, `SurveyAnswer10` TEXT, PRIMARY KEY(`VersionInfo`, `SurveyID`, `CountryCode`))");
    // The key is transferType, so each transfer type keeps a single result row.
    db.execSQL("CREATE TABLE IF NOT EXISTS `bulk_transfer_result` (`transferType` INTEGER NOT NULL, `result` INTEGER NOT NULL, `current` INTEGER NOT NULL, PRIMARY KEY(`transferType`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS `image_transfer_save_result` (`resultKey` TEXT NOT NULL, `count` INTEGER NOT NULL, `time` INTEGER NOT NULL, `size` INTEGER NOT NULL, PRIMARY KEY(`resultKey`))");
    // The views are recreated only after all tables have been altered or created, and the SELECT
    // text is unchanged from before.
    db.execSQL("CREATE VIEW `EquipmentInfoCell` AS SELECT EquipmentInfo.equipmentId,"
        + " EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment,"
        + " EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment,"
        + " EquipmentInfo.equipmentName, EquipmentInfo.modelName,"
        + " EquipmentInfo.seriesName, EquipmentInfo.equipmentMemo, EquipmentInfo.`order`,"
        + " VitalFileInfo.isNotice FROM EquipmentInfo LEFT JOIN VitalFileInfo ON"
        + " EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
    db.execSQL("CREATE VIEW `EquipmentDetailView` AS SELECT EquipmentInfo.equipmentId,"
        + " EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment,"
        + " EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment, EquipmentInfo.isSupportVital,"
        + " EquipmentInfo.equipmentName,EquipmentInfo.modelName, EquipmentInfo.seriesName,"
        + " EquipmentInfo.inscriptionSerialNumber, EquipmentInfo.usbSerialNumber,"
        + " EquipmentInfo.fwVersion,EquipmentInfo.equipmentMemo, EquipmentInfo.pairingDateTime,"
        + " VitalFileInfo.syncDateTime, VitalFileInfo.closeShutterCount,"
        + " VitalFileInfo.closeDustCheckYear,VitalFileInfo.closeTotalShutterCount,"
        + " VitalFileInfo.isBatteryAgeNotice, VitalFileInfo.totalShotCount,"
        + " VitalFileInfo.frontCurtainShutterCount, VitalFileInfo.rearCurtainShutterCount,"
        + " VitalFileInfo.shutterExchangeCount,VitalFileInfo.electronicShutterCount,"
        + " VitalFileInfo.shutterUpperLimitCount, VitalFileInfo.cmosCleaningDatetime,"
        + " VitalFileInfo.sensorDustCheckDatetime,VitalFileInfo.batteryAgeBody,"
        + " VitalFileInfo.batteryAgeBodyRight, VitalFileInfo.batteryAgeBodyLeft,"
        + " VitalFileInfo.batteryAgeGrip, VitalFileInfo.batteryAgeGripRight,"
        + " VitalFileInfo.batteryAgeGripLeft FROM EquipmentInfo LEFT JOIN VitalFileInfo ON"
        + " EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
  }
}
