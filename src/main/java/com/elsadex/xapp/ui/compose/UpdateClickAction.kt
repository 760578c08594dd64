/*
 * Passes a fresh UpdateAction for the same view model to MainApplication.debounceClicks rather
 * than starting the update directly.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

internal class UpdateClickAction(
    private val viewModel: FWUpdateViewModel
) : () -> Unit {
    override fun invoke() {
        MainApplication.debounceClicks(
            UpdateAction(
                viewModel = viewModel
            )
        )
    }
}
