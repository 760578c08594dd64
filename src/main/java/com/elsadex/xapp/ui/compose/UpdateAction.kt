/*
 * Starts the update through the view model's didTapUpdateButton, but only while it allows click
 * events.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

internal class UpdateAction(
    private val viewModel: FWUpdateViewModel
) : () -> Unit {
    override fun invoke() {
        if (viewModel.isEnableClickEvent()) {
            viewModel.didTapUpdateButton()
        }
    }
}
