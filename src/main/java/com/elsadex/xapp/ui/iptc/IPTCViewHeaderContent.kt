/*
 * Renders the white header, with its back button wired to a click that goes through debounceClicks
 * before reaching the view model.
 */
package com.elsadex.xapp.ui.iptc

import androidx.compose.runtime.Composable

internal class IPTCViewHeaderContent(private val viewModel: IPTCInfoViewModel) {

    @Composable
    operator fun invoke() {
        HeaderWhiteView(
            viewModel = viewModel,
            didBtnBack = IPTCViewBackClick(viewModel = viewModel)
        )
    }
}
