/*
 * Pairs a backup name entry and a disconnected flag entry with fixed strings, read through value.
 */
package com.elsadex.xapp.common

enum class BackupRenameResultKey(val value: String) {
    /**
     * Uses the same string as BackupRenameIntentKey.BackupName.
     */
    BackupName("backupName"),
    IsDisconnected("isDisconnected")
}
