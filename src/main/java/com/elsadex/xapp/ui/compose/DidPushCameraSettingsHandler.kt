/*
 * Handles a tap on the camera settings button. When functions are enabled and auto image transfer
 * is not open, it sets the log-navigation flag and moves to camera settings.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.AppMainViewModel

internal object DidPushCameraSettingsHandler : (AppMainViewModel) -> Unit {
    override fun invoke(viewModel: AppMainViewModel) {
        if (isFunctionEnable() && !viewModel.isOpenedAutoImageTransfer) {
            // The tap is not logged while the setting-log activity is open.
            if (!viewModel.isOpenSettingLogActivity) {
                viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.CameraSetting)
            }
            viewModel.setLogNavigateFlag()
            viewModel.transitionNextScreen(CameraControlFunctionType.CameraSetting)
        }
    }
}
