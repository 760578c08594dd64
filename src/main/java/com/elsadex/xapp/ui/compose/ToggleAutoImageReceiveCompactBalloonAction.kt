/*
 * Flips the compact balloon's expanded state, mirrors it into
 * viewModel.autoImageTransferBalloonExpanded, then logs the tap and the tooltip display.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.ui.AppMainViewModel

class ToggleAutoImageReceiveCompactBalloonAction(
    private val viewModel: AppMainViewModel,
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expandedState.value = !expandedState.value
        // The state is read after the flip, so the view model always gets the toggled value.
        viewModel.autoImageTransferBalloonExpanded =
            expandedState.value
        viewModel.loggingTapAndDisplayAutoTransferToolTip()
    }
}
