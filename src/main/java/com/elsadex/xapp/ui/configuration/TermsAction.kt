/*
 * On tap, clears the finishing-app toast flags, sets the ViewModel's transitionDestination to
 * Terms and resets the tap state; this handler logs no tap event.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

/**
 * onClickによるViewModelの処理設定を行う
 *
 * @property viewModel ViewModel
 */
class TermsAction(private val viewModel: ConfigurationViewModel) : () -> Unit {
    override fun invoke() {
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        viewModel.transitionDestination = ConfigurationTransitionDestination.Terms
        viewModel.resetTapState()
    }
}
