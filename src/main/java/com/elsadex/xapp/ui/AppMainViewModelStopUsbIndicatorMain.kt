/*
 * Hides the indicator and clears the running flag before calling complete.
 */
package com.elsadex.xapp.ui

internal suspend fun AppMainViewModel.stopUsbIndicatorMain(complete: () -> Unit) {
    isIndicatorViewShow = false
    runningUsbConnectedExec = false
    complete()
}
