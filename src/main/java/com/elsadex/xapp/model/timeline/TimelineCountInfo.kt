/*
 * Holds the change counters and notification hash that getTimelineUpdateCheck copies field by
 * field into the server's update-check request.
 */
package com.elsadex.xapp.model.timeline

data class TimelineCountInfo(
    val index: Long = 0,
    var CountModifyDailyTzActivity: Int = 0,
    var CountRegThumbnail: Int = 0,
    var CountModifyThumbnail: Int = 0,
    var CountModifyTimeLine: Int = 0,
    var CountDeleteGPS: Int = 0,
    var CountSumGPS: Int = 0,
    var CountDeleteDailyTzActivity: Int = 0,
    var CountManualCreateTimeLine: Int = 0,
    var HashNotification: String = ""
)
