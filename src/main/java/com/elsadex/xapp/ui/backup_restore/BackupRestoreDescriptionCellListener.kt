/*
 * Single callback through which the description cell reports a backup button press.
 */
package com.elsadex.xapp.ui.backup_restore

import android.widget.Button

interface BackupRestoreDescriptionCellListener{
    fun notifyPushBackup(button: Button)
}
