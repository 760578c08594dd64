/*
 * On tap, clears the finishing-app toast flags, records the USB guide tap through
 * loggingTappedEvent, sets the ViewModel's transitionDestination to UsbGuide, writes a log line
 * tagged FunctionSupport, and resets the tap state as its final step.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

/**
 * onClickによるViewModelの処理設定を行う
 *
 * @property viewModel ViewModel
 */
class UsbGuideAction(private val viewModel: ConfigurationViewModel) : () -> Unit {
    override fun invoke() {
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapUsbGuid.id)
        viewModel.transitionDestination = ConfigurationTransitionDestination.UsbGuide
        LogUtil.log("ConfigurationCompose", "FunctionSupport", "View=${viewModel.walkThroughType}")
        viewModel.resetTapState()
    }
}
