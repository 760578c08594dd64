/*
 * Wraps a new SeeMoreAction, sharing this view model and line-count state, in
 * MainApplication.debounceClicks instead of expanding the description directly.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

internal class SeeMoreClickAction(
    private val viewModel: FWUpdateViewModel,
    private val lineNum: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        MainApplication.debounceClicks(
            SeeMoreAction(
                viewModel = viewModel,
                lineNum = lineNum
            )
        )
    }
}
