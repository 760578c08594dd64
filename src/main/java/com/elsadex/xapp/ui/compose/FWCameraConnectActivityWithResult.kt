/*
 * Wraps a Compose-managed activity result launcher so callers can open CameraConnectActivity in
 * camera-setting mode for the camera held by an FWTransferViewModel. The result arrives through
 * the callback registered with the launcher, not from launch itself.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.camera_connect.CameraConnectActivity
import com.elsadex.xapp.ui.fw_update.FWTransferViewModel

class FWCameraConnectActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context, viewModel: FWTransferViewModel) {
        LogUtil.log(
            "FirmwareCompose",
            "CameraConnectActivityWithResult.launch",
            "----->"
        )
        val intent = Intent(context, CameraConnectActivity::class.java).apply {
            putExtra(IntentKeyCameraControl.FUNCTION_TYPE.value, CameraControlFunctionType.CameraSetting)
            // The camera ID is read from the view model when launch is called, so it reflects
            // whichever camera the view model holds at that moment.
            putExtra(IntentKeyCameraControl.CAMERA_ID.value, viewModel.getCameraID())
        }
        // The launcher returns at once, so the closing log marks the request being sent, not the
        // camera screen finishing.
        launcher.launch(intent)

        LogUtil.log(
            "FirmwareCompose",
            "CameraConnectActivityWithResult.launch",
            "<-----"
        )
    }
}
