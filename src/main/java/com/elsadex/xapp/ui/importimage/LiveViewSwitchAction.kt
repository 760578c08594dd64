/*
 * Live-view switch handler. Inside debounceClicks it takes the activity's button lock, calls
 * moveToLiveViewActivity, then releases the lock as soon as that call returns.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.MainApplication

class LiveViewSwitchAction(
    private val activity: ImportImageViewActivity, private val viewModel: ImportImageViewModel
) : () -> Unit {
    override fun invoke() {
        MainApplication.debounceClicks {
            if (lockButton(activity)) {
                moveToLiveViewActivity(activity, viewModel)
                unlockButton(activity)
            }
        }
    }
}
