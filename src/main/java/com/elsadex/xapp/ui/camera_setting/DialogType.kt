/*
 * Enumerates dialog kinds, each paired with a fixed integer `rowValue` running from 0 for `None`
 * to 10.
 */
package com.elsadex.xapp.ui.camera_setting

enum class DialogType(val rowValue: Int) {
    None(0), Delete(1), IPTCSettingError(2), IPTCSettingInvalid(3),
    IPTCReadBusyError(4), IPTCReadBLEError(5), IPTCReadStorageError(6),
    FWUpdateError(7),
    DeleteBluetoothDeletion(8), DeleteConfirmDeletion(9),
    DeleteConfirmEntryCamera(10);
}
