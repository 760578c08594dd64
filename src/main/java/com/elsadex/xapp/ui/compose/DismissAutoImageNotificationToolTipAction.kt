/*
 * Cancel handler for the notification tooltip: the toast-related flags are reset at once, while
 * logging the cancel and hiding the tooltip go through MainApplication.debounceClicks.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.UiUtils

class DismissAutoImageNotificationToolTipAction(
    private val viewModel: AppMainViewModel,
) : () -> Unit {
    override fun invoke() {
        UiUtils.resetToastRelatedFlags()
        MainApplication.debounceClicks(
            DismissAutoImageNotificationToolTipConfirmedAction(
                viewModel
            )
        )
    }
}
