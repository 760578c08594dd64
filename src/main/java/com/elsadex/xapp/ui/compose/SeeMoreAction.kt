/*
 * Expands the update description to show every line and switches to the more-info screen, logging
 * the tap and then the screen.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

internal class SeeMoreAction(
    private val viewModel: FWUpdateViewModel,
    private val lineNum: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Click events that the view model blocks end here, with nothing logged.
        if (!viewModel.isEnableClickEvent()) {
            return
        }
        viewModel.loggingTapEvent(ButtonKind.FWUpdate.Entrance.SeeMore)
        // Int.MAX_VALUE serves as an unlimited line count.
        lineNum.value = Int.MAX_VALUE
        viewModel.screenKind = ScreenKind.FWUpdateMoreInfoFWUpdate
        viewModel.loggingScreenEvent(ScreenKind.FWUpdateMoreInfoFWUpdate)
    }
}
