/*
 * Moves the schema from version 13 to 14 and then runs a post-migration hook. It drops
 * SurveyAnswer and adds columns to three tables. It rebuilds SurveyStatusManagement without its
 * SendFlag column by copying rows into a new table and swapping names. The equipment views are
 * dropped first and recreated after these changes, and the hook in callback runs last.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
final class AppRoomDataBase_AutoMigration_13_14_Impl extends Migration {
  // A spec object whose onPostMigrate is called once, at the end of migrate, after every schema
  // statement has run.
  private final AutoMigrationSpec callback = new AppRoomDataBase.AutoMigrationXAppTo14();

  public AppRoomDataBase_AutoMigration_13_14_Impl() {
    super(13, 14);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("DROP VIEW EquipmentInfoCell");
    db.execSQL("DROP VIEW EquipmentDetailView");
    // Dropping the table removes all stored survey answers, and they are not copied anywhere
    // first.
    db.execSQL("DROP TABLE `SurveyAnswer`");
    // Existing rows get an empty string, which a NOT NULL added column requires.
    db.execSQL("ALTER TABLE `ActivityLifetimeInfo` ADD COLUMN `subjectAnalysisResultListPath` TEXT NOT NULL DEFAULT ''");
    // Nullable, so existing rows simply hold NULL.
    db.execSQL("ALTER TABLE `ActivityLifetimeInfo` ADD COLUMN `subjectAnalysisLastUpdateGMT` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `app_setting_info` ADD COLUMN `imageLabelFlag` INTEGER NOT NULL DEFAULT 1");
    db.execSQL("ALTER TABLE `local_contents_info` ADD COLUMN `labels` TEXT DEFAULT NULL");
    // Removing a column is done by building a new table with the wanted columns, since the
    // statements here only use ALTER TABLE to add columns or rename tables.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_SurveyStatusManagement` (`VersionInfo` TEXT NOT NULL, `SurveyID` TEXT NOT NULL, `AnswerFlag` INTEGER NOT NULL, `NextShowTime` TEXT, PRIMARY KEY(`VersionInfo`, `SurveyID`))");
    // SendFlag is not in either column list, so its values are dropped. The other four columns,
    // including the key pair, are copied row by row.
    db.execSQL("INSERT INTO `_new_SurveyStatusManagement` (`VersionInfo`,`SurveyID`,`AnswerFlag`,`NextShowTime`) SELECT `VersionInfo`,`SurveyID`,`AnswerFlag`,`NextShowTime` FROM `SurveyStatusManagement`");
    // The old table is dropped only after the copy has finished, and the rename then gives the new
    // table the old name.
    db.execSQL("DROP TABLE `SurveyStatusManagement`");
    db.execSQL("ALTER TABLE `_new_SurveyStatusManagement` RENAME TO `SurveyStatusManagement`");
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
    // The hook runs after the views exist again, so it sees the finished version 14 schema.
    callback.onPostMigrate(db);
  }
}
