/*
 * Tap handler for the user info row. After clearing the shared toast and finishing flags if set,
 * it reads isSnsLogin on the view model: when true it requests the user info transition, otherwise
 * the login transition, so a user who is not logged in is sent to login. The tapped row state is
 * reset either way.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

/**
 * 機能設定 ユーザー情報action
 *
 * @property viewModel ConfigurationViewModel
 */
internal class FunctionConfigurationUserInfoAction(private val viewModel: ConfigurationViewModel) : () -> Unit {
    /**
     * Invoke ユーザー情報画面を開く
     *
     */
    override fun invoke() {

        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }

        //ログイン状態による処理の分岐
        if (viewModel.isSnsLogin) {
            //ユーザー情報を開く
            viewModel.transitionDestination = ConfigurationTransitionDestination.UserInfo
        } else {
            //ログイン画面表示
            viewModel.transitionDestination = ConfigurationTransitionDestination.Login
        }
        //viewModelのindex 選択状態をリセットする
        viewModel.resetTapState()
    }
}
