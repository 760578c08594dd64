/*
 * Moves the app's Room database schema from version 7 to version 8. It drops the two equipment
 * views, adds a setting column and creates three USB support tables with their indexes. It then
 * recreates both views with the same SQL they had before. Room calls migrate once, with the
 * database still at version 7, and the statements must run in the order written.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The arguments passed to super in the constructor, 7 and 8, are the start and end versions that
 * Room uses to pick this migration when it opens a version-7 database.
 */
final class AppRoomDataBase_AutoMigration_7_8_Impl extends Migration {

    public AppRoomDataBase_AutoMigration_7_8_Impl() {
        super(7, 8);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // DROP VIEW has no IF EXISTS, so a version-7 database that lacks either view makes this
        // statement throw and the migration fails. Views are dropped before any table change and
        // recreated afterwards.
        database.execSQL("DROP VIEW EquipmentInfoCell");
        database.execSQL("DROP VIEW EquipmentDetailView");

        // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given, and every
        // existing row gets that default.
        database.execSQL("ALTER TABLE `app_setting_info` ADD COLUMN `appVersionOnSavingWhiteList` TEXT NOT NULL DEFAULT ''");
        // This table references UsbSupportCameraInfo and UsbSupportPhoneInfo before those tables
        // are created below. SQLite allows that because it checks foreign keys only when rows
        // change. With enforcement on, deleting a camera or phone row also deletes its link rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS `UsbSupportIdInfo` (`cameraID` INTEGER NOT NULL, `phoneID` INTEGER NOT NULL, PRIMARY KEY(`cameraID`, `phoneID`), FOREIGN KEY(`cameraID`) REFERENCES `UsbSupportCameraInfo`(`camera_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`phoneID`) REFERENCES `UsbSupportPhoneInfo`(`phone_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This unique index covers the same column pair as the primary key. The two single-column
        // indexes that follow speed up lookups and cascades from each parent table.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UsbSupportIdInfo_cameraID_phoneID` ON `UsbSupportIdInfo` (`cameraID`, `phoneID`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_UsbSupportIdInfo_cameraID` ON `UsbSupportIdInfo` (`cameraID`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_UsbSupportIdInfo_phoneID` ON `UsbSupportIdInfo` (`phoneID`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `UsbSupportCameraInfo` (`camera_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `camera_name` TEXT NOT NULL, `version` TEXT NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `UsbSupportPhoneInfo` (`phone_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone_name` TEXT NOT NULL)");

        // Recreated last so the view is built on the finished schema. The LEFT JOIN keeps
        // equipment rows that have no VitalFileInfo match, and for those rows isNotice is null.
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
