/*
 * Opens CameraSettingActivity for a result with a vertical slide-in animation, sending the
 * selected card's camera ID and the view model's isOpenSettingLogActivity flag. The flag is copied
 * into the intent and then cleared in the view model, so only the first launch after it is set
 * carries true.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.camera_setting.CameraSettingActivity

/**
 * Class that abstracts the logic of Setting Activity
 *
 * @param launcher Launcher for startActivityForResult.
 */
class CameraSettingActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    /**
     * Launch Setting Activity.
     *
     * @param context The context of the screen.
     * @param viewModel Object of ViewModel
     */
    fun launch(context: Context, viewModel: AppMainViewModel) {
        val intent = Intent(context, CameraSettingActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            putExtra(
                IntentKeyCameraControl.CAMERA_ID.value,
                viewModel.cardItems.value[viewModel.currentCardIndex]._cameraID
            )
            putExtra(
                IntentKeyCameraControl.IS_OPEN_SETTING_LOG_ACTIVITY.value,
                viewModel.isOpenSettingLogActivity
            )
        }
        // The reset comes after the extra is copied, and moving it above the apply block would
        // always send false.
        viewModel.isOpenSettingLogActivity = false
        // makeCustomAnimation needs an Activity here, so context must be one or the cast throws
        // ClassCastException.
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move
            )
        )
    }
}
