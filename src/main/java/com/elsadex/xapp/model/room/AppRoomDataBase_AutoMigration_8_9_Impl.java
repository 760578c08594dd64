/*
 * Moves the Room database from version 8 to version 9. It drops both equipment views, deletes the
 * DisplayTimeLineDateInfo table and adds a count column to AppReviewInfo. It then recreates the
 * views unchanged and finally hands the database to an AutoMigrationSpec callback for any work
 * that must follow the schema change.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class AppRoomDataBase_AutoMigration_8_9_Impl extends Migration {

    /**
     * One spec instance is created for each migration object. Only its onPostMigrate hook is
     * called, at the end of migrate.
     */
    private final AutoMigrationSpec callback = new AppRoomDataBase.AutoMigrationXAppTo9();

    public AppRoomDataBase_AutoMigration_8_9_Impl() {
        super(8, 9);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Neither DROP statement uses IF EXISTS, so both views and the DisplayTimeLineDateInfo
        // table must exist at version 8 or the migration throws.
        database.execSQL("DROP VIEW EquipmentInfoCell");
        database.execSQL("DROP VIEW EquipmentDetailView");

        // Dropping the table discards all of its rows, and nothing in this migration copies them
        // elsewhere.
        database.execSQL("DROP TABLE `DisplayTimeLineDateInfo`");
        // Existing AppReviewInfo rows start with imageTransferDateCount set to 0, the required
        // non-null default.
        database.execSQL("ALTER TABLE `AppReviewInfo` ADD COLUMN `imageTransferDateCount` INTEGER NOT NULL DEFAULT 0");

        // The view SQL is identical to the version-8 definitions, so queries against the views
        // keep their columns.
        database.execSQL("CREATE VIEW `EquipmentInfoCell` AS SELECT EquipmentInfo.equipmentId, EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment, EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment, EquipmentInfo.equipmentName, EquipmentInfo.modelName, EquipmentInfo.seriesName, EquipmentInfo.equipmentMemo, EquipmentInfo.`order`, VitalFileInfo.isNotice FROM EquipmentInfo LEFT JOIN VitalFileInfo ON EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");
        database.execSQL("CREATE VIEW `EquipmentDetailView` AS SELECT EquipmentInfo.equipmentId, EquipmentInfo.equipmentCategory, EquipmentInfo.isFujiFilmEquipment, EquipmentInfo.imagePath, EquipmentInfo.isAutoEquipment, EquipmentInfo.isSupportVital, EquipmentInfo.equipmentName," +
                "EquipmentInfo.modelName, EquipmentInfo.seriesName, EquipmentInfo.inscriptionSerialNumber, EquipmentInfo.usbSerialNumber, EquipmentInfo.fwVersion," +
                "EquipmentInfo.equipmentMemo, EquipmentInfo.pairingDateTime, VitalFileInfo.syncDateTime, VitalFileInfo.closeShutterCount, VitalFileInfo.closeDustCheckYear," +
                "VitalFileInfo.closeTotalShutterCount, VitalFileInfo.isBatteryAgeNotice, VitalFileInfo.totalShotCount, VitalFileInfo.frontCurtainShutterCount, VitalFileInfo.rearCurtainShutterCount, VitalFileInfo.shutterExchangeCount," +
                "VitalFileInfo.electronicShutterCount, VitalFileInfo.shutterUpperLimitCount, VitalFileInfo.cmosCleaningDatetime, VitalFileInfo.sensorDustCheckDatetime," +
                "VitalFileInfo.batteryAgeBody, VitalFileInfo.batteryAgeBodyRight, VitalFileInfo.batteryAgeBodyLeft, VitalFileInfo.batteryAgeGrip, VitalFileInfo.batteryAgeGripRight, VitalFileInfo.batteryAgeGripLeft " +
                "FROM EquipmentInfo LEFT JOIN VitalFileInfo ON EquipmentInfo.usbSerialNumber = VitalFileInfo.serialNumber");

        // Called last, so the callback sees the complete version-9 schema, including the new
        // column and the recreated views.
        callback.onPostMigrate(database);
    }
}
