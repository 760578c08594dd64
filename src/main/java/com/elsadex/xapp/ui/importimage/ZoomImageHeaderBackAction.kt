/*
 * Back-button click handler that acts only when the view model's active button is Inactive or
 * Info.
 */
package com.elsadex.xapp.ui.importimage

import kotlin.collections.listOf

internal class ZoomImageHeaderBackAction(
    private val viewModel: ZoomImageViewModel,
) : () -> Unit {

    override fun invoke() {
        when {
            viewModel.activeButton !in listOf(
                ZoomImageViewModel.ButtonState.Inactive,
                ZoomImageViewModel.ButtonState.Info,
            ) -> Unit
            else -> {
                // Set before onPushBack, so a second tap sees Back and falls into the no-op
                // branch.
                viewModel.activeButton = ZoomImageViewModel.ButtonState.Back
                onPushBack(viewModel)
            }
        }
    }
}
