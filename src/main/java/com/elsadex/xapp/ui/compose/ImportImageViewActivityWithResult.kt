/*
 * Starts the image import screen for the camera on the current card, and its result goes back
 * through a launcher the caller supplies.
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
import com.elsadex.xapp.ui.importimage.ImportImageViewActivity

class ImportImageViewActivityWithResult constructor(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context: Context, viewModel: AppMainViewModel) {
        // Uses an anonymous object's enclosing method to get this method's name for logging.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        val intent = Intent(context, ImportImageViewActivity::class.java)
        // With SINGLE_TOP and CLEAR_TOP, an existing ImportImageViewActivity is reused and
        // activities above it are cleared.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP
                or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )

        // Throws if cardItems is null or currentCardIndex is out of range.
        val cameraID = viewModel.cardItems.value!![viewModel.currentCardIndex]._cameraID
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraID)
        Utils.updatePhotoAlbumName(cameraID)

        // Exception().stackTrace[0] is this method's frame, so the log records the current source
        // line.
        LogUtil.log(
            "ImportImageViewActivityWithResult",
            methodName,
            "[${Exception().stackTrace[0].lineNumber}]: cameraID:[$cameraID]"
        )
        launcher.launch(intent)
    }
}
