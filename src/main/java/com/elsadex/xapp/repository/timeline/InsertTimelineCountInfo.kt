/*
 * Saves server-supplied timeline count values into the local count row and mirrors that row in the
 * repository's _timelineCountInfo. The counters and the notification hash are copied field by
 * field from the JSON entity. When the table is empty they are inserted as a new row; otherwise
 * they are written over a copy of the first stored row, so that row's other fields are kept.
 * Failures are logged and swallowed, so callers get no signal.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.jsonentity.TimeLineCountInfo
import com.elsadex.xapp.model.timeline.TimelineCountInfo

/**
 * Each timeline extension file declares its own private TAG with the same value, so all their logs
 * appear under one tag.
 */
private const val TAG = "TimelineRepository"

/**
 * タイムラインカウント情報をローカルDBに挿入
 * @param timelineCountInfo タイムラインカウント情報
 */
suspend fun TimelineRepository.insertTimelineCountInfo(timelineCountInfo: TimeLineCountInfo) {
    LogUtil.log(TAG, "insertTimelineCountInfo", "start.")
    try {
        // ローカルDBの既存タイムラインカウント情報を取得
        val localTimelineCountInfo = timelineDao.getTimelineCountInfo()
        // Only the first stored row is read or updated; if more than one row exists, the others
        // are left as they are.
        if (localTimelineCountInfo.isEmpty()) {
            // 1件もない場合 -> 新規作成
            timelineDao.insertTimelineCountInfo(
                TimelineCountInfo(
                    CountModifyDailyTzActivity = timelineCountInfo.countModifyDailyTzActivity,
                    CountRegThumbnail = timelineCountInfo.countRegThumbnail,
                    CountModifyThumbnail = timelineCountInfo.countModifyThumbnail,
                    CountModifyTimeLine = timelineCountInfo.countModifyTimeLine,
                    CountDeleteGPS = timelineCountInfo.countDeleteGPS,
                    CountSumGPS = timelineCountInfo.countSumGPS,
                    CountDeleteDailyTzActivity = timelineCountInfo.countDeleteDailyTzActivity,
                    CountManualCreateTimeLine = timelineCountInfo.countManualCreateTimeLine,
                    HashNotification = timelineCountInfo.hashNotification
                )
            )

            // メンバ変数に設定
            val newLocalTimelineCountInfo = timelineDao.getTimelineCountInfo()
            // The row is read back rather than caching the object built above, so the cache holds
            // what the DAO returns; an empty read makes first() throw, which the catch below logs.
            _timelineCountInfo = newLocalTimelineCountInfo.first()
        } else {
            // 更新あり -> 設定値の更新
            _timelineCountInfo = localTimelineCountInfo.first().copy(
                CountModifyDailyTzActivity = timelineCountInfo.countModifyDailyTzActivity,
                CountRegThumbnail = timelineCountInfo.countRegThumbnail,
                CountModifyThumbnail = timelineCountInfo.countModifyThumbnail,
                CountModifyTimeLine = timelineCountInfo.countModifyTimeLine,
                CountDeleteGPS = timelineCountInfo.countDeleteGPS,
                CountSumGPS = timelineCountInfo.countSumGPS,
                CountDeleteDailyTzActivity = timelineCountInfo.countDeleteDailyTzActivity,
                CountManualCreateTimeLine = timelineCountInfo.countManualCreateTimeLine,
                HashNotification = timelineCountInfo.hashNotification
            )

            // ローカルDBを更新する
            timelineDao.updateTimelineCountInfo(_timelineCountInfo)
        }
    } catch (ex: Exception) {
        // In the update branch _timelineCountInfo is assigned before updateTimelineCountInfo runs,
        // so if that call throws, the in-memory value already holds the new counts while the DB
        // does not.
        LogUtil.log(TAG, "insertTimelineCountInfo", ex.stackTraceToString(), LogUtil.LogLevel.ERROR)
    }
    LogUtil.log(TAG, "insertTimelineCountInfo", "end.")
}
