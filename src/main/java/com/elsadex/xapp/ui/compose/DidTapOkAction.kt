/*
 * Wraps the given callback so an OK tap simply invokes it.
 */
package com.elsadex.xapp.ui.compose

internal class DidTapOkAction(
    private val didTapOKButton: () -> Unit
) : () -> Unit {
    override fun invoke() {
        didTapOKButton()
    }
}
