/*
 * Upgrades from version 6 to 7 by adding two integer flag columns to the settings table. The two
 * equipment views are dropped first and recreated last, as in the earlier steps. Both views must
 * exist on entry because DROP VIEW has no IF EXISTS clause, and the final CREATE VIEW statements
 * restore them unchanged.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

    final class AppRoomDataBase_AutoMigration_6_7_Impl extends Migration {
    /**
     * Used only for the step from 6 to 7, the last step in the chain shown.
     */
    public AppRoomDataBase_AutoMigration_6_7_Impl() {
        super(6, 7);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase db) {
        // The views go first so that the table change below runs with no views defined over the
        // tables.
        db.execSQL("DROP VIEW EquipmentInfoCell");
        db.execSQL("DROP VIEW EquipmentDetailView");

        // Both flags are NOT NULL with default 0, so every existing settings row has both set to 0
        // after the upgrade.
        db.execSQL("ALTER TABLE `app_setting_info`"
                + " ADD COLUMN `bPairedUsbSupportCamera` INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE `app_setting_info`"
                + " ADD COLUMN `firstLaunchUsbConnectComplete` INTEGER NOT NULL DEFAULT 0");

        // The view text is identical to the version 6 definition; a later step that changes the
        // equipment or vital tables would need matching edits here and in the detail view.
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

        // As with the list view, each equipment row appears once because serialNumber is
        // VitalFileInfo's primary key, and a row with no match carries NULL in the vital columns.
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
