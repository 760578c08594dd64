/*
 * Bumps the GPS delete counter on TimelineRepository's shared count record, then writes the whole
 * record, with its other counters, through the DAO.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil

/**
 * GPS削除回数のカウントアップ
 */
private suspend fun addCountDeleteGPSTask() {
    val tag = TimelineRepository::class.java.simpleName
    val logType = "addCountModifyDailyTzActivity"
    LogUtil.log(tag, logType, "start.")

    try {
        TimelineRepository._timelineCountInfo.CountDeleteGPS += 1
        TimelineRepository.timelineDao.updateTimelineCountInfo(TimelineRepository._timelineCountInfo)
    } catch (e: Exception) {
        // Exceptions are only logged; a failed save leaves the in-memory count raised.
        LogUtil.log(
            tag, logType, e.stackTraceToString(), LogUtil.LogLevel.ERROR
        )
    }
    LogUtil.log(tag, logType, "end.")
}
