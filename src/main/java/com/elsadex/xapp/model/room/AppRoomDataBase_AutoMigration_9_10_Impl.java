/*
 * Moves the Room database from version 9 to version 10 by adding four non-null text columns to
 * app_setting_info. The two equipment views do not change, but they are still dropped before the
 * table alterations and recreated afterwards. Each statement depends on the ones before it, so
 * their order must be kept.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Room chooses this migration for an upgrade from version 9 to version 10, as set by the call to
 * super in the constructor.
 */
final class AppRoomDataBase_AutoMigration_9_10_Impl extends Migration {

    public AppRoomDataBase_AutoMigration_9_10_Impl() {
        super(9, 10);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Without IF EXISTS, each DROP fails if the view is missing at version 9.
        database.execSQL("DROP VIEW EquipmentInfoCell");
        database.execSQL("DROP VIEW EquipmentDetailView");

        // Existing rows get the text '[]', an empty JSON array, rather than an empty string. Code
        // reading this column therefore sees a parseable list on upgraded rows.
        database.execSQL("ALTER TABLE `app_setting_info` ADD COLUMN `registeredEquipmentUsbSerialNumberList` TEXT NOT NULL DEFAULT '[]'");
        // The next three columns, xhalfId, xhalfAppName and xhalfPlayStoreUrl, all take the same
        // default of an empty string on existing rows, as SQLite requires for NOT NULL additions.
        database.execSQL("ALTER TABLE `app_setting_info` ADD COLUMN `xhalfId` TEXT NOT NULL DEFAULT ''");
        database.execSQL("ALTER TABLE `app_setting_info` ADD COLUMN `xhalfAppName` TEXT NOT NULL DEFAULT ''");
        database.execSQL("ALTER TABLE `app_setting_info` ADD COLUMN `xhalfPlayStoreUrl` TEXT NOT NULL DEFAULT ''");

        // Both views are recreated exactly as before, after the table changes, so they read from
        // the altered app_setting_info schema state of version 10.
        database.execSQL("CREATE VIEW `EquipmentInfoCell` AS SELECT EquipmentInfo.equipmentId, EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment, EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment, EquipmentInfo.equipmentName, EquipmentInfo.modelName, EquipmentInfo.seriesName, EquipmentInfo.equipmentMemo, EquipmentInfo.`order`, VitalFileInfo.isNotice FROM EquipmentInfo LEFT JOIN VitalFileInfo ON EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
        database.execSQL("CREATE VIEW `EquipmentDetailView` AS SELECT EquipmentInfo.equipmentId, EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment, EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment, EquipmentInfo.isSupportVital, EquipmentInfo.equipmentName," +
                "EquipmentInfo.modelName, EquipmentInfo.seriesName, EquipmentInfo.inscriptionSerialNumber, EquipmentInfo.usbSerialNumber, EquipmentInfo.fwVersion," +
                "EquipmentInfo.equipmentMemo, EquipmentInfo.pairingDateTime, VitalFileInfo.syncDateTime, VitalFileInfo.closeShutterCount, VitalFileInfo.closeDustCheckYear," +
                "VitalFileInfo.closeTotalShutterCount, VitalFileInfo.isBatteryAgeNotice, VitalFileInfo.totalShotCount, VitalFileInfo.frontCurtainShutterCount, VitalFileInfo.rearCurtainShutterCount, VitalFileInfo.shutterExchangeCount," +
                "VitalFileInfo.electronicShutterCount, VitalFileInfo.shutterUpperLimitCount, VitalFileInfo.cmosCleaningDatetime, VitalFileInfo.sensorDustCheckDatetime," +
                "VitalFileInfo.batteryAgeBody, VitalFileInfo.batteryAgeBodyRight, VitalFileInfo.batteryAgeBodyLeft, VitalFileInfo.batteryAgeGrip, VitalFileInfo.batteryAgeGripRight, VitalFileInfo.batteryAgeGripLeft " +
                "FROM EquipmentInfo LEFT JOIN VitalFileInfo ON EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
    }
}
