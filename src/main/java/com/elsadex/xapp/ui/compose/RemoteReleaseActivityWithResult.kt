/*
 * Opens the remote release screen for the camera on the currently selected card. The camera's ID
 * is passed as an intent extra, and the result comes back through the supplied launcher.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.remote_release.RemoteReleaseActivity

class RemoteReleaseActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {

    fun launch(context: Context, viewModel: AppMainViewModel) {

        LogUtil.log("",Utils.getMethodName(object {}.javaClass.enclosingMethod),"["+Exception().stackTrace[0].lineNumber+"]: [START]")

        // Precondition: currentCardIndex must be inside cardItems, and the item there must be a
        // ConnectCameraInfo, or the index or the cast fails before anything is launched.
        val cameraId = viewModel.cardItems.value[viewModel.currentCardIndex].let {
            it as ConnectCameraInfo
        }._cameraID
        val intent = Intent(context, RemoteReleaseActivity::class.java).apply {
            putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraId)
        }

        launcher.launch(intent)

    }
}
