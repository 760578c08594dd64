/*
 * Opens CameraConnectActivity for a result, handing it the view model's function type plus the
 * selected card's camera ID and product name, and logs the camera ID under this method's name. The
 * launcher comes from the caller, which owns the result callback, and currentCardIndex must be a
 * valid index into cardItems.value.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.camera_connect.CameraConnectActivity
import java.io.Serializable

/**
 * Class that abstracts the logic of Camera Connect Activity
 *
 * @param launcher Launcher for startActivityForResult.
 */
class CameraConnectActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    /**
     * Launch Camera Connect Activity.
     *
     * @param context The context of the screen.
     * @param viewModel Object of ViewModel
     */
    fun launch(context: Context, viewModel: AppMainViewModel) {
        // The anonymous object's enclosing method is launch, so the log names this method without
        // a hard-coded string.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        val intent = Intent(context, CameraConnectActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // The cast requires functionType to be Serializable, and throws ClassCastException
            // otherwise.
            putExtra(
                IntentKeyCameraControl.FUNCTION_TYPE.value,
                viewModel.functionType as Serializable
            )
            val cameraId = viewModel.cardItems.value[viewModel.currentCardIndex]._cameraID
            val productName = viewModel.cardItems.value[viewModel.currentCardIndex]._productName
            LogUtil.log("CameraControlCompose", methodName, "cameraID=$cameraId")
            putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraId)
            putExtra(IntentKeyCameraControl.PRODUCT_NAME.value, productName)
        }
        launcher.launch(intent)
    }
}
