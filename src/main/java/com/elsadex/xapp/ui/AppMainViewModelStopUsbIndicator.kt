/*
 * Runs the delayed indicator stop on Dispatchers.Default, and the caller resumes only after
 * complete has run.
 */
package com.elsadex.xapp.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AppMainViewModel.stopUsbIndicator(delayTime: Long, complete: () -> Unit) {
    withContext(Dispatchers.Default) { stopUsbIndicatorDelayed(delayTime, complete) }
}
