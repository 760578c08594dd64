/*
 * Lists five backup and restore stages: waiting, then creating and completing a backup, then
 * applying and completing a restore.
 */
package com.elsadex.xapp.common

enum class BackupRestoreState {
    Waiting,
    CreatingBackup,
    CompleteBackup,
    ApplyingRestore,
    CompleteRestore
}
