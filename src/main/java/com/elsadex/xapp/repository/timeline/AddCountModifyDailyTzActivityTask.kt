/*
 * Bumps the daily TZ activity modify counter on TimelineRepository's shared count record and saves
 * the record through the DAO.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil

/**
 * デイリーTZアクティビティ修正回数のカウントアップ
 */
private suspend fun addCountModifyDailyTzActivityTask() {
    val tag = TimelineRepository::class.java.simpleName
    val logType = "addCountModifyDailyTzActivity"
    LogUtil.log(tag, logType, "start.")

    try {
        // Mutates the shared record in place, so the next line persists that same object.
        TimelineRepository._timelineCountInfo.CountModifyDailyTzActivity += 1
        TimelineRepository.timelineDao.updateTimelineCountInfo(TimelineRepository._timelineCountInfo)
    } catch (e: Exception) {
        LogUtil.log(
            tag, logType, e.stackTraceToString(), LogUtil.LogLevel.ERROR
        )
    }
    LogUtil.log(tag, logType, "end.")
}
