/*
 * Tap handler for the privacy settings row: it clears the shared toast and finishing flags if the
 * finishing flag is set, requests the privacy settings transition through the view model, then
 * resets the tapped row state.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

/**
 * 機能設定 プライバシー設定action
 *
 * @property viewModel ConfigurationViewModel
 */
internal class FunctionConfigurationPrivacySettingAction(private val viewModel: ConfigurationViewModel) :
    () -> Unit {
    /**
     * Invoke プライバシー設定画面に遷移する
     *
     */
    override fun invoke() {

        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }

        //viewModelからトリガーを立てる
        viewModel.transitionDestination = ConfigurationTransitionDestination.PrivacySetting

        //viewModelのindex 選択状態をリセットする
        viewModel.resetTapState()
    }
}
