/*
 * Does the same for the compact balloon: it clears a pending finishing-app toast, then debounces
 * ToggleAutoImageReceiveCompactBalloonAction.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.AppMainViewModel

class AutoImageReceiveCompactBalloonAction(
    private val viewModel: AppMainViewModel,
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The toast is hidden before the flag is cleared, and both happen only while
        // isValidFinishingApp is true.
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        // The toggle is built on this instance's viewModel and expandedState.
        MainApplication.debounceClicks(
            ToggleAutoImageReceiveCompactBalloonAction(
                viewModel,
                expandedState
            )
        )
    }
}
