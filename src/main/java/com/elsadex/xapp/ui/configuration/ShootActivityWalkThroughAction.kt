/*
 * A click handler that clears the finishing-app toast flags, logs the shoot activity button tap,
 * selects the HowToUseTheShootingActivityFunction walkthrough on the ViewModel, logs the selected
 * view and resets the tap state.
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
class ShootActivityWalkThroughAction(private val viewModel: ConfigurationViewModel) : () -> Unit {
    override fun invoke() {
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.ButtonXAppShootActivity.id)
        viewModel.walkThroughType = WhichWalkThroughView.HowToUseTheShootingActivityFunction
        // The log reads walkThroughType back after the assignment, so it records the value the
        // ViewModel now holds.
        LogUtil.log("ConfigurationCompose", "FunctionSupport", "View=${viewModel.walkThroughType}")
        viewModel.resetTapState()
    }
}
