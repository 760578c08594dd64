/*
 * Removes shooting info for one timeline UID. The DAO row is deleted first; then, under
 * lockTimeline, the matching detail entry is dropped and shootInfo is nulled on the matching card,
 * which stays in its list. If the DAO call throws, the in-memory updates are skipped and the error
 * is logged.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import kotlin.concurrent.withLock

suspend fun TimelineRepository.deleteShootingInfoCoroutine(timelineUID: String) {
    LogUtil.log(className, "deleteShootingInfo", "start.")
    try {
        timelineDao.deleteTimelineShootInfo(timelineUID)

        // The lookup runs outside the lock. The entry is removed only when it is a
        // TimelineShootInfo, so other detail types sharing the UID stay.
        val deleteTimeline = findTimelineDetail(timelineUID)
        lockTimeline.withLock {
            if(deleteTimeline != null && deleteTimeline is TimelineShootInfo) {
                timelineDetailList.remove(deleteTimeline)
            }

            // Only the first date group containing the UID is used, and within it only the first
            // matching card is changed; with no match, nothing changes.
            val dateIndex = timelineCardDetailList.value.indexOfFirst { cardListByDate ->
                cardListByDate._cardList.firstOrNull { it.timelineUID == timelineUID } != null
            }
            if(dateIndex != -1) {
                val cardIndex = timelineCardDetailList.value[dateIndex]._cardList.indexOfFirst {
                    it.timelineUID == timelineUID
                }
                if(cardIndex != -1) {
                    // TimelineUIDが存在するタイムラインカードの撮影情報を削除する
                    timelineCardDetailList.value[dateIndex]._cardList[cardIndex].shootInfo = null
                }
            }
        }

    }catch (e: Exception) {
        LogUtil.log(className, "deleteShootingInfo", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
    }
    LogUtil.log(className, "deleteShootingInfo", "end.")
}
