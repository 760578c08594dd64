/*
 * Saves a TimelineManagement record to the database and mirrors it into TimelineRepository's
 * cached copy. execute() reads the stored rows through TimelineRepository.timelineDao. When a row
 * exists, it copies five fields from the given object onto the first row and updates that row;
 * otherwise it inserts the given object. Any exception is logged and not rethrown, so the caller
 * cannot tell whether the write happened.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.timeline.TimelineManagement

class UpdateTimelineManagement(private val timelineManagement: TimelineManagement) {
    fun execute() {
        LogUtil.log("TimelineRepository",
            "updateTimelineManagement",
            "start. high priority UID=" + timelineManagement.highPriorityNextUID + " middle priority UID=" + timelineManagement.middlePriorityNextUID
        )
        try {
            val timelineManagementTmp: List<TimelineManagement?> = TimelineRepository.timelineDao.getTimelineManagement()
            // Only the first stored row is updated, and any other rows stay as they are. Fields of
            // that row not copied below keep their stored values.
            if (!timelineManagementTmp.isEmpty()) {
                timelineManagementTmp[0]!!.highPriorityNextUID = timelineManagement.highPriorityNextUID
                timelineManagementTmp[0]!!.middlePriorityNextUID =
                    timelineManagement.middlePriorityNextUID
                timelineManagementTmp[0]!!.lastUpdateDate = timelineManagement.lastUpdateDate
                timelineManagementTmp[0]!!.latestNotificationDateTime =
                    timelineManagement.latestNotificationDateTime
                timelineManagementTmp[0]!!.latestDailyTzActivityCreateDateTime =
                    timelineManagement.latestDailyTzActivityCreateDateTime
                // The cached copy is set after the database write, so it only holds values
                // that were stored.
                TimelineRepository.timelineDao.updateTimelineManagement(timelineManagementTmp[0]!!)
                TimelineRepository._timelineManagement = timelineManagementTmp[0]!!

            } else {
                TimelineRepository.timelineDao.insertTimelineManagement(timelineManagement)
                TimelineRepository._timelineManagement = timelineManagement
            }
        } catch (e: Exception) {
            // A failure in the read, update or insert skips the cache assignment, so the cache
            // keeps its previous value.
            LogUtil.log(
                "TimelineRepository",
                "findTimelineDetail",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
        }
        LogUtil.log("TimelineRepository", "updateTimelineManagement", "end.")

    }
}
