/*
 * Holds a nullable next UID for the high and middle priorities and the dates of the last update,
 * notification and daily activity creation.
 */
package com.elsadex.xapp.model.timeline

data class TimelineManagement(
    val index: Long = 0,
    var highPriorityNextUID: String? = null,
    var middlePriorityNextUID: String? = null,
    var lastUpdateDate: String? = null,
    var latestNotificationDateTime: String? = null,
    var latestDailyTzActivityCreateDateTime: String? = null
)
