/*
 * Moves the schema from version 11 to 12 by adding three NOT NULL columns to bt_entry_camera_info.
 * The two equipment views are dropped first and recreated last with unchanged definitions, and
 * existing rows keep their data while the new columns are filled from their defaults.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
final class AppRoomDataBase_AutoMigration_11_12_Impl extends Migration {
  public AppRoomDataBase_AutoMigration_11_12_Impl() {
    // Start and end versions that select this step when the database is opened at version 11.
    super(11, 12);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Both views must exist, since neither DROP uses IF EXISTS; a missing view makes the whole
    // step fail.
    db.execSQL("DROP VIEW EquipmentInfoCell");
    db.execSQL("DROP VIEW EquipmentDetailView");
    // Existing rows get an empty string because a NOT NULL column added to a filled table needs a
    // non-null default.
    db.execSQL("ALTER TABLE `bt_entry_camera_info` ADD COLUMN `deviceAddress` TEXT NOT NULL DEFAULT ''");
    // Existing rows get 0 here and in the next column, for the same reason.
    db.execSQL("ALTER TABLE `bt_entry_camera_info` ADD COLUMN `identificationNumber` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `bt_entry_camera_info` ADD COLUMN `needsToUpdateApp` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("CREATE VIEW `EquipmentInfoCell` AS SELECT EquipmentInfo.equipmentId,"
        + " EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment,"
        + " EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment,"
        + " EquipmentInfo.equipmentName, EquipmentInfo.modelName,"
        + " EquipmentInfo.seriesName, EquipmentInfo.equipmentMemo, EquipmentInfo.`order`,"
        + " VitalFileInfo.isNotice FROM EquipmentInfo LEFT JOIN VitalFileInfo ON"
        + " EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
    // Each EquipmentInfo row appears even without a matching VitalFileInfo row, and then all
    // VitalFileInfo columns are NULL. If two VitalFileInfo rows share one serial number, that
    // equipment appears twice.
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
