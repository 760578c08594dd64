/*
 * Tap handler for the XAPP-can-do row: it clears the shared flags if set, logs the tap through the
 * view model, selects the configuration walk-through variant, logs that choice and resets the
 * tapped row state. It sets no transition destination.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView

/**
 * 機能設定 XAPPできること
 *
 * @property viewModel ConfigurationViewModel
 */
internal class FunctionConfigurationXAppCanDoAction(private val viewModel: ConfigurationViewModel) : () -> Unit {
    /**
     * Invoke XAPPにできることを開く
     *
     */
    override fun invoke() {

        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }

        //GA
        viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.ButtonXAppCanDo.id)

        // XAPPにできることからのオンボーディング
        viewModel.walkThroughType = WhichWalkThroughView.XAPPCanDoFromConfiguration
        // Reads walkThroughType back after the assignment, so the log shows the value the view
        // model now holds.
        LogUtil.log(
            "ConfigurationCompose",
            "FunctionSupport",
            "View=${viewModel.walkThroughType}"
        )

        //viewModelのindex 選択状態をリセットする
        viewModel.resetTapState()
    }
}
