/*
 * Handles a tap on the auto-transfer row of the configuration screen: it records the tap, selects
 * the HowToUseAutoTransferFunction walkthrough on the shared ConfigurationViewModel, logs the view
 * now chosen, and resets the tap state.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView

/**
 * onClickによるViewModelの処理設定を行う
 *
 * @property viewModel ViewModel
 */
class AutoTransferWalkThroughAction(private val viewModel: ConfigurationViewModel) : () -> Unit {
    override fun invoke() {
        // If the isValidFinishingApp flag is set, it is cleared together with isShowToast.value
        // before the tap is handled.
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.ButtonXAppAutoTransfer.id)
        viewModel.walkThroughType = WhichWalkThroughView.HowToUseAutoTransferFunction
        LogUtil.log("ConfigurationCompose", "FunctionSupport", "View=${viewModel.walkThroughType}")
        viewModel.resetTapState()
    }
}
