/*
 * Moves the schema from version 2 to 3 and then runs a post-migration hook. It creates iptc_info
 * and rebuilds bt_entry_camera_info: rows are copied into a new table with two extra columns,
 * firmwareUpdateState is renamed to bFirmwareUpdateState, and the new table then takes the old
 * name.
 */
package com.elsadex.xapp.model.room;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
final class AppRoomDataBase_AutoMigration_2_3_Impl extends Migration {
  // The onPostMigrate of this spec is called once, after the table swap.
  private final AutoMigrationSpec callback = new AppRoomDataBase.AutoMigrationXAppTo3();

  public AppRoomDataBase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // There is one row per profileName, because profileName is the primary key.
    db.execSQL("CREATE TABLE IF NOT EXISTS `iptc_info` (`profileName` TEXT NOT NULL, `fileName` TEXT NOT NULL, PRIMARY KEY(`profileName`))");
    // Every row in the rebuilt table needs a serialNumber, and each serialNumber must be unique
    // because it is the primary key.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_bt_entry_camera_info` (`shortSerialNumber` TEXT NOT NULL, `localName` TEXT NOT NULL, `productName` TEXT NOT NULL, `serialCameraName` TEXT NOT NULL, `pairingKeyBuffer` BLOB NOT NULL, `wakeUpFlag` INTEGER NOT NULL, `bleProtocolVersion` TEXT NOT NULL, `yNumber` TEXT NOT NULL, `cameraImagePath` TEXT NOT NULL, `transferState` TEXT NOT NULL, `serialNumber` TEXT NOT NULL, `cameraID` TEXT NOT NULL, `SSID` TEXT NOT NULL, `macAddress` TEXT NOT NULL, `createDateTime` TEXT NOT NULL, `bFirmwareUpdateState` INTEGER NOT NULL, `bSupportImageResizeRate` INTEGER NOT NULL DEFAULT 0, `bSupportIPTCSetting` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`serialNumber`))");
    // The two new flag columns are not listed, so each copied row gets their default of 0. The old
    // firmwareUpdateState values land in bFirmwareUpdateState, since the two column lists are
    // matched by position. If two old rows share a serialNumber, the insert fails.
    db.execSQL("INSERT INTO `_new_bt_entry_camera_info` (`shortSerialNumber`,`localName`,`productName`,`serialCameraName`,`pairingKeyBuffer`,`wakeUpFlag`,`bleProtocolVersion`,`yNumber`,`cameraImagePath`,`transferState`,`serialNumber`,`cameraID`,`SSID`,`macAddress`,`createDateTime`,`bFirmwareUpdateState`) SELECT `shortSerialNumber`,`localName`,`productName`,`serialCameraName`,`pairingKeyBuffer`,`wakeUpFlag`,`bleProtocolVersion`,`yNumber`,`cameraImagePath`,`transferState`,`serialNumber`,`cameraID`,`SSID`,`macAddress`,`createDateTime`,`firmwareUpdateState` FROM `bt_entry_camera_info`");
    db.execSQL("DROP TABLE `bt_entry_camera_info`");
    // The rename runs only after the old table is dropped, because the name must be free.
    db.execSQL("ALTER TABLE `_new_bt_entry_camera_info` RENAME TO `bt_entry_camera_info`");
    // The hook runs after the new table has taken its final name.
    callback.onPostMigrate(db);
  }
}
