/*
 * Performs the same wipe as clearTimelineDataCoroutine but keeps _timelineManagement and
 * _timelineCountInfo. It calls the DAO variant named for excluding management and count info.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import kotlin.concurrent.withLock

suspend fun TimelineRepository.clearTimelineDataWithoutManagementAndCountInfoCoroutine(methodName: String) {
    LogUtil.log(className, methodName, "start.")
    try {
        lockTimeline.withLock {
            timelineUIDList.clear()
            timelineDetailList.clear()
            timelineCardDetailList.value.clear()
        }
        timeLineBadgeCount = 0
        LogCacheManager.deleteTimelineLogCache()
        timelineDao.clearTimelineDataWithoutManagementAndCountInfo()

        Utils.getPrintsGiftsHTMLSaveDir().run{
            listFiles()?.run{
                for(temp in this) {
                    temp.delete()
                }
            }
        }

        // Priming to 720*24 makes the next polling tick wrap to 0 and fetch at once, whether the
        // app is in the background or the foreground.
        counterForUpdateCheck = 720 * 24
    }catch (e: Exception) {
        LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
    }
    LogUtil.log(className, methodName, "end.")
}
