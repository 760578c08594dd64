/*
 * Opens FWTransferCompleteActivity through a Compose-managed result launcher after setting the
 * shared FWTransferViewModel's isKeepScreen flag, with log lines before and after the launch.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.fw_update.FWTransferCompleteActivity
import com.elsadex.xapp.ui.fw_update.FWTransferViewModel

class FWTransferCompleteActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context, viewModel: FWTransferViewModel) {
        LogUtil.log(
            "FirmwareCompose",
            "FWTransferCompleteActivityWithResult.launch",
            "----->"
        )

        // The flag is set before launching, so it is already true when the completion screen
        // starts.
        viewModel.isKeepScreen.value = true
        // No extras are attached, so the completion screen gets no data from this intent.
        val intent = Intent(context, FWTransferCompleteActivity::class.java)

        launcher.launch(intent)

        LogUtil.log(
            "FirmwareCompose",
            "FWTransferCompleteActivityWithResult.launch",
            "<-----"
        )
    }
}
