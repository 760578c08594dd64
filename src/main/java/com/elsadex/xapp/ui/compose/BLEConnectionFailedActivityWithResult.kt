/*
 * Builds an explicit intent for ConnectFailedActivity from the card currently selected in
 * AppMainViewModel and starts it through a caller-supplied result launcher, so the outcome reaches
 * whatever callback was registered with that launcher. The view model is only read here, and
 * currentCardIndex must point inside cardItems.value before launch is called.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.ConnectFailedDisplayType
import com.elsadex.xapp.common.ConnectFailedIntentKey
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.camera_connect.ConnectFailedActivity

/**
 * Class that abstracts the logic of BLEConnectionFailed Activity
 *
 * @param launcher Launcher for startActivityForResult.
 */
class BLEConnectionFailedActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    /**
     * Launch BLEConnectionFailed Activity.
     *
     * @param context The context of the screen.
     * @param viewModel Object of ViewModel
     */
    fun launch(context: Context, viewModel: AppMainViewModel) {
        val intent = Intent(context, ConnectFailedActivity::class.java).apply {
            // With both flags, an existing ConnectFailedActivity in the task is brought to the
            // front and reused, with the activities above it cleared, instead of a new copy being
            // stacked.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra(
                ConnectFailedIntentKey.CameraId.value,
                viewModel.cardItems.value[viewModel.currentCardIndex]._cameraID
            )
            // Sent as an Int ordinal, so the receiver decodes it by enum position.
            putExtra(
                ConnectFailedIntentKey.DisplayType.value,
                ConnectFailedDisplayType.Bluetooth.ordinal
            )
            putExtra(
                IntentKeyCameraControl.FIREBASE_RE_NOTIFICATION.value,
                viewModel.reconnectCameraFWVersion
            )
        }
        launcher.launch(intent)
    }
}
