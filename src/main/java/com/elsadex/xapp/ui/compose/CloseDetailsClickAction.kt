/*
 * Builds a CloseDetailsAction that shares this view model and line-count state, and passes it to
 * MainApplication.debounceClicks rather than running it directly.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

internal class CloseDetailsClickAction(
    private val viewModel: FWUpdateViewModel,
    private val lineNum: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        MainApplication.debounceClicks(
            CloseDetailsAction(
                viewModel = viewModel,
                lineNum = lineNum
            )
        )
    }
}
