/*
 * Tap handler for the text input row: it clears the shared toast and finishing flags when the
 * finishing flag is set, sets the text input transition on the view model, then resets the tapped
 * row state.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

/**
 * 機能設定 テキスト入力action
 *
 * @property viewModel ConfigurationViewModel
 */
internal class FunctionConfigurationTextInputAction(private val viewModel: ConfigurationViewModel) : () -> Unit {

    /**
     * Invoke テキスト入力画面に遷移する
     *
     */
    override fun invoke() {

        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }

        //viewModelからテキスト入力画面トリガーを立てる
        viewModel.transitionDestination = ConfigurationTransitionDestination.TextInput

        //viewModelのindex 選択状態をリセットする
        viewModel.resetTapState()
    }
}
