/*
 * Starts FuncLogTransferActivity for a result through a Compose-managed launcher, passing along
 * the camera ID of the currently selected card.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.func_log.FuncLogTransferActivity

class FuncLogTransferActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context, viewModel: AppMainViewModel) {
        val intent = Intent(context, FuncLogTransferActivity::class.java)
        // With both flags, an existing FuncLogTransferActivity in the task is brought to the top
        // and receives this intent instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // currentCardIndex must point at an existing entry in cardItems.
        val cameraId = viewModel.cardItems.value[viewModel.currentCardIndex]._cameraID
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraId)
        // The result arrives in the callback the launcher was registered with.
        launcher.launch(intent)
    }
}
