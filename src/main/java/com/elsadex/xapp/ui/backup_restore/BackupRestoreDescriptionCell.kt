/*
 * Holds the description row's backup button and forwards a click on it to the listener that the
 * adapter assigns while binding. The button gets a click handler through setSafeClickListener and
 * also this holder as its touch listener. The touch handler sets the pressed state by hand and
 * calls performClick on ACTION_UP.
 */
package com.elsadex.xapp.ui.backup_restore

import android.view.View

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.common.setSafeClickListener

class BackupRestoreDescriptionCell(
    itemView: android.view.View
    ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView), android.view.View.OnTouchListener {

    private val backupButton: android.widget.Button
    /**
     * Assigned in onBindViewHolder; a click before that throws because the property is lateinit.
     */
    lateinit var listener: BackupRestoreDescriptionCellListener

    init {

        backupButton = itemView.findViewById(R.id.backupButton)
        backupButton.setSafeClickListener({ v -> this.onPushBackupButton(v as android.widget.Button) })
        backupButton.setOnTouchListener(this)
    }

    private fun onPushBackupButton(button: android.widget.Button) {
        LogUtil.log(
            "BackupRestoreDescriptionCell",
            "onPushBackupButton",
            "onPushBackupButton Enter"
        )
        listener.notifyPushBackup(button)
    }

    /**
     * Returns true for every event, so the button's own onTouchEvent never runs. Its pressed look
     * and click come only from the code here, and ACTION_CANCEL clears the pressed state without a
     * click.
     */
    override fun onTouch(v: View?, event: android.view.MotionEvent?): Boolean {
        when (event?.action) {
            android.view.MotionEvent.ACTION_DOWN -> {
                backupButton.isPressed = true
            }
            android.view.MotionEvent.ACTION_UP -> {
                v?.performClick()
                backupButton.isPressed = false
            }
            android.view.MotionEvent.ACTION_CANCEL -> {
                backupButton.isPressed = false
            }
        }
        return true
    }
}
