/*
 * Moves the schema from version 4 to 5 by adding columns to existing tables and creating the
 * FilterInfo table. It drops the two equipment views first and recreates them at the end with
 * their previous definitions. The views must exist on entry, because DROP VIEW has no IF EXISTS
 * and would otherwise throw; the 3 to 4 migration above creates them. A failing statement throws
 * out of migrate, and the statements after it do not run.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

    final class AppRoomDataBase_AutoMigration_4_5_Impl extends Migration {
    /**
     * Used only for the step from version 4 to version 5.
     */
    public AppRoomDataBase_AutoMigration_4_5_Impl() {
        super(4, 5);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase db) {
        // The views are removed before any table change and rebuilt at the very end, so the ALTER
        // statements run while no view refers to the tables; the recreated views use the same
        // SELECT text as before.
        db.execSQL("DROP VIEW EquipmentInfoCell");
        db.execSQL("DROP VIEW EquipmentDetailView");
        db.execSQL("ALTER TABLE `bt_entry_camera_info`"
                    + " ADD COLUMN `hasRemoteBoot` INTEGER NOT NULL DEFAULT 0");
        // gmt is NOT NULL and so needs its '' default for existing rows, while filterInfo is
        // nullable and existing rows simply hold NULL.
        db.execSQL("ALTER TABLE `TimelineUIDInfo`"
                    + " ADD COLUMN `gmt` TEXT NOT NULL DEFAULT ''");
        db.execSQL("ALTER TABLE `TimelineUIDInfo`"
                    + " ADD COLUMN `filterInfo` TEXT DEFAULT NULL");
        // These two tables get nullable text columns with an empty-string default, so existing
        // rows read '' rather than NULL, though later inserts may still store NULL explicitly.
        db.execSQL("ALTER TABLE `TimelineNoticeInfo`"
                    + " ADD COLUMN `noticeLangUID` TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE `TimelineManagement`"
                    + " ADD COLUMN `latestNotificationDateTime` TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE `TimelineManagement`"
                    + " ADD COLUMN `latestDailyTzActivityCreateDateTime` TEXT DEFAULT ''");

        // Type suffixes shared by several statements below; each starts with a space so that
        // appending one after the quoted column name gives, for example, `cameraProductName` TEXT
        // NOT NULL DEFAULT ''.
        final String bool_default_zero = " INTEGER NOT NULL DEFAULT 0";
        final String str_default = " TEXT NOT NULL DEFAULT ''";
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `firstLaunchTimelineFilterInfoComplete`" + bool_default_zero);
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `cameraProductName`" + str_default);
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `cameraFWVersion`" + str_default);
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `lensProductName`" + str_default);
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `lensFWVersion`" + str_default);
        // Written out in full here, but the resulting definition is the same as bool_default_zero,
        // so existing rows get 0.
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `cameraRegistNum` INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `languageSetting`" + str_default);
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `snsLoginStatus`" + bool_default_zero);
        // Unlike the other flags, this one defaults to 1 for existing settings rows.
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `bFirstDisplayTimeline` INTEGER NOT NULL DEFAULT 1");
        // Both revision columns are REAL with default 1, so existing rows start at revision 1.0.
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `termsAndConditionsRevision` REAL NOT NULL DEFAULT 1");
        db.execSQL("ALTER TABLE `app_setting_info`"
                    + " ADD COLUMN `privacyPolicyRevision` REAL NOT NULL DEFAULT 1");

        // FilterInfoテーブルの作成
        db.execSQL("CREATE TABLE IF NOT EXISTS `FilterInfo`"
                    + " (`type` INTEGER NOT NULL,"
                    + " `tableIndex` INTEGER NOT NULL,"
                    + " `bitNo` INTEGER NOT NULL,"
                    + " PRIMARY KEY(`type`, `tableIndex`))");

        // Recreated only after all table changes; the text matches the version 4 definition, so
        // this migration leaves the view's columns unchanged.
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
        // Because DROP VIEW ran without IF EXISTS, reaching this point means both views were
        // present, and now both exist again with identical definitions.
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
