/*
 * Wipes all timeline data. It first clears the in-memory lists and replaces the management and
 * count objects under lockTimeline, then clears the badge, log cache, database rows and saved HTML
 * files. Finally it primes the update counter.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.timeline.TimelineCountInfo
import com.elsadex.xapp.model.timeline.TimelineManagement
import kotlin.concurrent.withLock

suspend fun TimelineRepository.clearTimelineDataCoroutine() {
    val METHOD_NAME = "clearTimelineData"

    LogUtil.log(className, METHOD_NAME, "start.")
    try {
        lockTimeline.withLock {
            timelineUIDList.clear()
            timelineDetailList.clear()
            _timelineManagement = TimelineManagement()
            _timelineCountInfo = TimelineCountInfo()
            timelineCardDetailList.value.clear()
        }
        timeLineBadgeCount = 0
        LogCacheManager.deleteTimelineLogCache()
        timelineDao.clearTimelineData()

        // listFiles returns null when the path is not a readable directory, which skips deletion;
        // individual delete results are ignored.
        Utils.getPrintsGiftsHTMLSaveDir().run{
            listFiles()?.run{
                for(temp in this) {
                    temp.delete()
                }
            }
        }

        // At 720*24, the next tick increments past both thresholds, resets to 0 and fetches
        // immediately. Any earlier exception skips this.
        counterForUpdateCheck = 720 * 24
    }catch (e: Exception) {
        LogUtil.log(className, METHOD_NAME, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
    }
    LogUtil.log(className, METHOD_NAME, "end.")
}
