/*
 * A click callback that passes its stored view model to onClickResizeRateSelect.
 */
package com.elsadex.xapp.ui.importimage

internal class ImportImageViewResizeRateAction(
    private val viewModel: ImportImageViewModel,
) : () -> Unit {
    override fun invoke() {
        onClickResizeRateSelect(viewModel)
    }
}
