/*
 * Draws the system navigation area, with its bottom height taken from the view model's
 * systemNavigationViewHeight.
 */
package com.elsadex.xapp.ui.iptc

import androidx.compose.runtime.Composable
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView

internal class IPTCViewNavigationArea(private val viewModel: IPTCInfoViewModel) {
    @Composable
    operator fun invoke() {
        SystemNavigationAreaView(bottomViewHeight = viewModel.systemNavigationViewHeight)
    }
}
