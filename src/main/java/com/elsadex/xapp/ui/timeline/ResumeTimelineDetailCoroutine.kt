/*
 * Releases lockObj so that timeline detail fetching can continue; it does nothing when the lock is
 * not held, and logs any exception at error level instead of throwing it.
 */
package com.elsadex.xapp.ui.timeline

import com.elsadex.xapp.common.LogUtil

/**
 * Resume of obtaining detailed information
 * @receiver TimelineViewModel
 */
internal suspend fun TimelineViewModel.resumeTimelineDetailCoroutine() {

    try {
        // Returns early so that unlock is only called while lockObj is locked.
        if (lockObj.isLocked == false) return
        LogUtil.log(className, "resumeTimelineDetailCoroutine", "timelineDetailJob unlock")
        lockObj.unlock()
    } catch (e: Exception) {
        LogUtil.log(
            className,
            "resumeTimelineDetailCoroutine",
            e.message.toString(),
            LogUtil.LogLevel.ERROR
        )
    }

}
