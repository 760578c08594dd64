/*
 * Calls the view model's back handler directly, with no debouncing of its own.
 */
package com.elsadex.xapp.ui.iptc

internal class IPTCViewBackAction(private val viewModel: IPTCInfoViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onBtnBack()
    }
}
