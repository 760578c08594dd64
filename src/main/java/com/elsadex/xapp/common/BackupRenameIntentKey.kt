/*
 * Pairs a backup name entry and a camera id entry with fixed strings, read through value.
 */
package com.elsadex.xapp.common

enum class BackupRenameIntentKey(val value: String) {
    BackupName("backupName"),
    CameraId("cameraId")
}
