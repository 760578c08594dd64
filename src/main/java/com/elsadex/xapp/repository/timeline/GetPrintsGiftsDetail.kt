/*
 * Copies the prints/gifts info of the card with the given timelineUID into the caller's ObjectRef,
 * which serves as an out parameter. The search runs under lockTimeline. If no date group or card
 * matches, element keeps whatever value it had before, so callers should set it first.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsInfo
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

internal suspend fun getPrintsGiftsDetail(
    timelinePrintsGiftsInfo: Ref.ObjectRef<TimelinePrintsGiftsInfo?>,
    timelineUID: String?
) {
    try {
        TimelineRepository.lockTimeline.withLock {
            // 対象のタイムラインカードを含む日付単位のリストを取得
            val timelineCardListByDate = TimelineRepository.timelineCardDetailList.value.firstOrNull { timelineCardListByDate ->
                timelineCardListByDate._cardList.any { timelineCard ->
                    timelineCard.timelineUID == timelineUID
                }
            }
            timelineCardListByDate?.let {

                // The first group that matched is searched again to get the card itself, and the
                // first match is used.
                val timelineCard = timelineCardListByDate._cardList.find { timelineCard -> timelineCard.timelineUID == timelineUID }
                timelineCard?.let {
                    timelinePrintsGiftsInfo.element = timelineCard.printsGiftsInfo
                }
            }
        }

    } catch (e: Exception) {
        LogUtil.log(
            TimelineRepository::class.java.simpleName,
            "deleteShootingInfo",
            e.stackTraceToString(),
            LogUtil.LogLevel.ERROR
        )
    }
}
