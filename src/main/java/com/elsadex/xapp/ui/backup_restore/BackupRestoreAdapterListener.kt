/*
 * Callbacks through which the adapter fetches the camera image Uri and reports backup, restore-row
 * and restore-button presses.
 */
package com.elsadex.xapp.ui.backup_restore

import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageButton

interface BackupRestoreAdapterListener {
    fun getUri() : Uri?
    fun onPushSaveBackup(button: Button)
    fun onPushRestoreFile(v: View)
    fun onPushRestoreFileButton(button: ImageButton)
}
