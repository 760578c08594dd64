/*
 * Waits delayTime milliseconds and clears indicatorStateDate off the main thread, then switches to
 * Main to hide the indicator and call complete.
 */
package com.elsadex.xapp.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun AppMainViewModel.stopUsbIndicatorDelayed(delayTime: Long, complete: () -> Unit) {
    delay(timeMillis = delayTime)
    indicatorStateDate = null
    withContext(Dispatchers.Main) { stopUsbIndicatorMain(complete) }
}
