/*
 * Bumps the daily TZ activity delete counter on TimelineRepository's shared count record, then
 * saves the whole record through the DAO.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil

/**
 * デイリーTZアクティビティ削除回数のカウントアップ
 */
private suspend fun addCountDeleteDailyTzActivityTask() {
    val tag = TimelineRepository::class.java.simpleName
    val logType = "addCountModifyDailyTzActivity"
    LogUtil.log(tag, logType, "start.")

    try {
        TimelineRepository._timelineCountInfo.CountDeleteDailyTzActivity += 1
        TimelineRepository.timelineDao.updateTimelineCountInfo(TimelineRepository._timelineCountInfo)
    } catch (e: Exception) {
        LogUtil.log(
            tag, logType, e.stackTraceToString(), LogUtil.LogLevel.ERROR
        )
    }
    LogUtil.log(tag, logType, "end.")
}
