/*
 * Passes a new back action to the application's debounceClicks instead of calling the view model's
 * back handler directly.
 */
package com.elsadex.xapp.ui.iptc

import com.elsadex.xapp.MainApplication

internal class IPTCViewBackClick(private val viewModel: IPTCInfoViewModel) : () -> Unit {
    override fun invoke() {
        MainApplication.debounceClicks(
            IPTCViewBackAction(viewModel)
        )
    }
}
