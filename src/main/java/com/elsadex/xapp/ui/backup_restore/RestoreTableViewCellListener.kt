/*
 * Callback for a row's button; the row is identified through the button's tag.
 */
package com.elsadex.xapp.ui.backup_restore

import android.widget.ImageButton

interface RestoreTableViewCellListener {

    fun onPushRestoreFileButton(button: ImageButton)
}
