package com.elsadex.xapp.model.timeline

import kotlinx.serialization.Serializable

/**
 * A shooting timeline card: the day's activity of one user, with counts, comments, place,
 * thumbnail and GPS track. Serializable so a card can travel as a navigation argument.
 */
@Serializable
data class TimelineShootInfo(
    var timelineBaseInfo: TimelineBaseInfo,
    var userUID: String = "",
    var shootDate: String? = null,
    var timezone: String? = null,
    var dailyActivityUID: String = "",
    var userName: String = "",
    var commentTitle: String = "",
    var commentDetail: String = "",
    var locationName: String = "",
    var shootCount: Long = 0,
    var movieTime: Long = 0,
    var importCount: Long = 0,
    var firstLocalDateTime: String = "",
    var lastLocalDateTime: String = "",
    var firstGMT: String = "",
    var lastGMT: String = "",
    var thumbnailURL: String? = null,
    var thumbnailPath: String? = null,
    var gpsInfoList: String? = null
)
