/*
 * Flips the balloon's expanded state, copies the new value into
 * viewModel.autoImageTransferBalloonExpanded, then logs the tap and the tooltip display.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.ui.AppMainViewModel

class ToggleAutoImageReceiveBalloonAction(
    private val viewModel: AppMainViewModel,
    private val expandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expandedState.value = !expandedState.value
        // The state is read after the flip, so the view model gets the new value and not the old
        // one.
        viewModel.autoImageTransferBalloonExpanded =
            expandedState.value
        viewModel.loggingTapAndDisplayAutoTransferToolTip()
    }
}
