/*
 * Collapses the update description to five lines and returns to the update start screen, logging
 * the tap and then the screen.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

internal class CloseDetailsAction(
    private val viewModel: FWUpdateViewModel,
    private val lineNum: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Does nothing, not even logging, while the view model blocks clicks.
        if (!viewModel.isEnableClickEvent()) {
            return
        }
        viewModel.loggingTapEvent(ButtonKind.FWUpdate.Entrance.CloseDetails)
        // Five restores the initial limit that LineNumState creates.
        lineNum.value = 5
        viewModel.screenKind = ScreenKind.FWUpdateStart
        viewModel.loggingScreenEvent(ScreenKind.FWUpdateStart)
    }
}
