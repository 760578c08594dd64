/*
 * Callback contract for the modal: each method receives the pressed button and the file that was
 * held when it was pressed.
 */
package com.elsadex.xapp.ui.backup_restore

import android.widget.Button

interface BackupRestoreModalListener {

    fun onBtnLoadCamera(button: Button, restoreFile: BackupRestoreInfo)
    fun onBtnRename(button: Button, restoreFile: BackupRestoreInfo)
    fun onBtnDelete(button: Button, restoreFile: BackupRestoreInfo)
    fun onBtnCancel(button: Button, restoreFile: BackupRestoreInfo)
}
