/*
 * Removes one timeline entry from every place it is held: the database row, the in-memory UID
 * list, its image file, the in-memory detail list and the card in the date-grouped card list. The
 * database delete runs first, and each in-memory change runs under lockTimeline. Any exception
 * skips the remaining steps and is only logged, so callers never see a failure.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.timeline.TimelineNewCameraLensInfo
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import kotlin.concurrent.withLock

/**
 * タイムラインの削除
 */
internal suspend fun deleteTimeline(timelineUID: String, timelineType: String) {
    LogUtil.log(TimelineRepository::class.java.simpleName, "deleteTimeline", "start.")

    try {
        // タイムライン情報をDBから削除する
        TimelineRepository.timelineDao.deleteTimelineDetail(timelineUID, timelineType)

        // Matched by timelineUID alone, not timelineType; when nothing matches, the UID list is
        // left as it is.
        val timelineUid = TimelineRepository.timelineUIDList.find { timelineUIDInfo -> timelineUIDInfo.timelineUID == timelineUID }
        TimelineRepository.lockTimeline.withLock {
            timelineUid?.let {
                // タイムラインIDを削除する
                TimelineRepository.timelineUIDList.remove(timelineUid)
            }
        }

        // The detail is looked up after the database delete. When it is null, the file deletion
        // and detail-list removal are skipped, but card removal below still runs.
        val timelineDetail =
            TimelineRepository.findTimelineDetail(timelineUID)

        timelineDetail?.let {
            // Only shoot info and new camera lens info hold a file to delete. Other detail types
            // go straight to the list removal.
            when (timelineDetail) {
                is TimelineShootInfo -> {
                    timelineDetail.thumbnailPath?.let { thumbnailPath ->
                        // 撮影情報の短縮版画像のファイルを削除する
                        LogCacheManager.deleteFile(thumbnailPath)
                    }
                }

                is TimelineNewCameraLensInfo -> {
                    timelineDetail.imagePath?.let { imagePath ->
                        // 新アイテムの画像ファイルを削除する
                        LogCacheManager.deleteFile(imagePath)
                    }
                }
            }

            // タイムライン情報をAPP内から削除する
            TimelineRepository.lockTimeline.withLock {
                TimelineRepository.timelineDetailList.remove(timelineDetail)
            }
        }

        TimelineRepository.lockTimeline.withLock {
            // Takes the first date group that holds a card with this UID, then gets its position
            // with indexOf. That index, the group and the card are all passed to
            // deleteTimelineFromTimelineCardDetailList.
            TimelineRepository.timelineCardDetailList.value.firstOrNull { timelineCardListByDate ->
                timelineCardListByDate._cardList.any { timelineCard -> timelineCard.timelineUID == timelineUID }
            }?.let { timelineCardListByDate ->
                val index = TimelineRepository.timelineCardDetailList.value.indexOf(timelineCardListByDate)
                timelineCardListByDate._cardList.firstOrNull { timelineCard -> timelineCard.timelineUID == timelineUID }
                    ?.let { timelineCard ->
                        // APP内のタイムラインカード表示用のデータから対象のカードを削除する
                        TimelineRepository.deleteTimelineFromTimelineCardDetailList(timelineCardListByDate, index, timelineCard)
                    }
            }
        }

    } catch (e: Exception) {
        LogUtil.log(
            TimelineRepository::class.java.simpleName,
            "deleteTimeline",
            e.stackTraceToString(),
            LogUtil.LogLevel.ERROR
        )
    }

    LogUtil.log(TimelineRepository::class.java.simpleName, "deleteTimeline", "end.")
}
