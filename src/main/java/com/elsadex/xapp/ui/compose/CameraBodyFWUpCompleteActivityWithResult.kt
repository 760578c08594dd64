package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.fw_update.FWTransferCompleteActivity

/**
 * Camera body FW update successful completion class.
 *
 * @param launcher Launcher for startActivityForResult.
 */
class CameraBodyFWUpCompleteActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    /**
     * Camera body FW update completion launch process.
     *
     * @param context Context of the screen.
     */
    fun launch(context: Context) {
        // Entry and exit markers bracket the launch; the logged name differs from the class name.
        LogUtil.log(
            "FirmwareCompose",
            "FWTransferCompleteActivityWithResult.launch",
            "----->"
        )
        // No extras or flags are set, so each call starts a plain instance.
        val intent = Intent(context, FWTransferCompleteActivity::class.java)
        launcher.launch(intent)
        // This runs as soon as the launch is requested, not when the activity finishes.
        LogUtil.log(
            "FirmwareCompose",
            "FWTransferCompleteActivityWithResult.launch",
            "<-----"
        )
    }
}
