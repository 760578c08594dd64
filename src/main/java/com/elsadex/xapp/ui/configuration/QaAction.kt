/*
 * On tap, clears the finishing-app toast flags, stores the Q&A support URL with OpenUrlKind.QandA,
 * raises shouldOpenURL, logs the tap and resets the tap state.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

/**
 * onClickによるViewModelの処理設定を行う
 *
 * @property viewModel ViewModel
 */
class QaAction(private val viewModel: ConfigurationViewModel) : () -> Unit {
    override fun invoke() {
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        viewModel.targetURL = viewModel.qaSupportURL
        viewModel.openKind = OpenUrlKind.QandA
        // targetURL and openKind are assigned first, so by the time shouldOpenURL is true they
        // already hold this tap's values.
        viewModel.shouldOpenURL = true
        viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.ButtonQA.id)
        viewModel.resetTapState()
    }
}
