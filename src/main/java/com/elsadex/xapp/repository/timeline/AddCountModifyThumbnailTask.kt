/*
 * Bumps the thumbnail modify counter on TimelineRepository's shared count record, then persists
 * the record through the DAO.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil

/**
 * サムネイル修正回数のカウントアップ
 */
private suspend fun addCountModifyThumbnailTask() {
    val tag = TimelineRepository::class.java.simpleName
    val logType = "addCountModifyDailyTzActivity"
    LogUtil.log(tag, logType, "start.")

    try {
        TimelineRepository._timelineCountInfo.CountModifyThumbnail += 1
        TimelineRepository.timelineDao.updateTimelineCountInfo(TimelineRepository._timelineCountInfo)
    } catch (e: Exception) {
        // Logs the full stack trace at error level and carries on to the end log.
        LogUtil.log(
            tag, logType, e.stackTraceToString(), LogUtil.LogLevel.ERROR
        )
    }
    LogUtil.log(tag, logType, "end.")
}
