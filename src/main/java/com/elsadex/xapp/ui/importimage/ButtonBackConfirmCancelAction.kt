/*
 * Back-button handler that only sets the view model's isShowConfirmCancel flag to true.
 */
package com.elsadex.xapp.ui.importimage

class ButtonBackConfirmCancelAction(
    private val viewModel: ImportImageViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.isShowConfirmCancel = true
    }
}
