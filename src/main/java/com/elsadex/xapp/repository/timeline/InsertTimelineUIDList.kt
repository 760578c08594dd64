/*
 * Writes each entry of the in-memory timelineUIDList to the local DB, inserting entries whose
 * timelineUID is not stored yet and updating the rest.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil

private const val TAG = "TimelineRepository"

/**
 * ローカルDBにタイムラインUID情報リストを登録・更新する。
 */
suspend fun TimelineRepository.insertTimelineUIDList() {
    LogUtil.log(TAG, "insertTimelineUIDList", "start.")
    try {
        LogUtil.log(
            TAG,
            "insertTimelineUIDList",
            "timelineUIDList size=${timelineUIDList.size}"
        )

        // ローカルDBのタイムラインUID情報を取得
        val localTimelineUIDInfoList = timelineDao.getAllTimelineUIDList()
        // Matching uses one snapshot read before the loop, so two entries with the same
        // timelineUID both count as new and both go to insertTimelineUIDInfo.
        for (timelineUIDInfo in timelineUIDList) {
            val localTimelineUIDInfo = localTimelineUIDInfoList.firstOrNull {
                it.timelineUID == timelineUIDInfo.timelineUID
            }
            if (localTimelineUIDInfo == null) {
                // DB追加
                timelineDao.insertTimelineUIDInfo(timelineUIDInfo)
            } else {
                // DB更新
                timelineDao.updateTimelineUIDInfo(timelineUIDInfo)
            }
        }
    } catch (ex: Exception) {
        // An exception stops the loop partway; entries already written stay written.
        LogUtil.log(TAG, "insertTimelineUIDList", ex.stackTraceToString(), LogUtil.LogLevel.ERROR)
    }
    LogUtil.log(TAG, "insertTimelineUIDList", "end.")
}
