/*
 * Moves the database schema from version 10 to 11 by adding one integer column to
 * bt_entry_camera_info. Both join views are dropped before the change and rebuilt after it with
 * their same SELECT text, so readers of the views see the same columns as before.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
final class AppRoomDataBase_AutoMigration_10_11_Impl extends Migration {
  public AppRoomDataBase_AutoMigration_10_11_Impl() {
    // The two numbers given to the base class are the start and end schema versions this step
    // covers.
    super(10, 11);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // DROP VIEW has no IF EXISTS, so both views must exist at version 10 or the step throws;
    // dropping them also lets the later CREATE VIEW calls run without a name clash.
    db.execSQL("DROP VIEW EquipmentInfoCell");
    db.execSQL("DROP VIEW EquipmentDetailView");
    // SQLite accepts an added NOT NULL column only with a non-null default, so every existing row
    // gets 0.
    db.execSQL("ALTER TABLE `bt_entry_camera_info` ADD COLUMN `isREDDetect` INTEGER NOT NULL DEFAULT 0");
    // The LEFT JOIN keeps every EquipmentInfo row even when no VitalFileInfo row has its serial
    // number, in which case isNotice is NULL; order is quoted because it is an SQL keyword.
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
