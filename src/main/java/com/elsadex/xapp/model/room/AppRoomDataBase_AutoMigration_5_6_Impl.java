/*
 * Upgrades from version 5 to 6 by adding one text column to the settings table, with the two
 * equipment views dropped before it and recreated after it. The views are dropped without IF
 * EXISTS, so they must be present on entry. They are recreated after the ALTER, so the database
 * ends with the same view definitions it started with.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

    final class AppRoomDataBase_AutoMigration_5_6_Impl extends Migration {
    /**
     * Handles only the step from 5 to 6; an upgrade from an older version reaches it after the
     * earlier steps in the chain.
     */
    public AppRoomDataBase_AutoMigration_5_6_Impl() {
        super(5, 6);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase db) {
        // Dropping the views before the ALTER and recreating them afterwards follows the same
        // pattern as the previous step.
        db.execSQL("DROP VIEW EquipmentInfoCell");
        db.execSQL("DROP VIEW EquipmentDetailView");

        // NOT NULL with default '' gives every existing settings row an empty terminalUserID
        // instead of NULL.
        db.execSQL("ALTER TABLE `app_setting_info`"
                + " ADD COLUMN `terminalUserID` TEXT NOT NULL DEFAULT ''");

        // Uses the same definition as before; CREATE VIEW has no IF NOT EXISTS, so it depends on
        // the drops above having succeeded.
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
        // The LEFT JOIN keeps equipment that has no matching vital row and fills its vital columns
        // with NULL.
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
    }
}
