/*
 * Balloon tap handler: it first drops a pending finishing-app toast, then sends the
 * expand/collapse toggle through MainApplication.debounceClicks.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.AppMainViewModel

class AutoImageReceiveBalloonAction(
    private val viewModel: AppMainViewModel,
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only while isValidFinishingApp is true are the toast hidden and the flag cleared;
        // otherwise both stay as they are.
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        MainApplication.debounceClicks(ToggleAutoImageReceiveBalloonAction(viewModel, expandedState))
    }
}
