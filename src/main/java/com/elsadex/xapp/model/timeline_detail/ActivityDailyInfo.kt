/*
 * Holds one day's activity record for a user and time zone as a serializable data class whose
 * every property has a default, so it can be built with no arguments. The companion adds string
 * constants that repeat the class name and its identifier property's name.
 */
package com.elsadex.xapp.model.timeline_detail

import java.io.Serializable

/**
 * Only dailyTzActivityUID is val, but equals and hashCode cover all properties, so changing any
 * var changes the hash.
 */
data class ActivityDailyInfo(
    val dailyTzActivityUID: String = "",
    var result: String = "",
    var errorCode: String? = null,
    var errorMessage: String? = null,
    var userUID: String = "",
    var localDate: String? = null,
    var timeZone: String? = null,
    var commentTitle: String? = null,
    var commentDetail: String? = null,
    var placeName: String? = null,
    var thumbnailURL: String? = null,
    var thumbnailPath: String = "",
    var shotCount: Long? = 0,
    var recordingTime: Long? = 0,
    var transferCount: Long? = 0,
    var lastUpdateGMT: String? = null,
    var firstGMT: String? = null,
    var lastGMT: String? = null,
    var firstLocalDateTime: String? = null,
    var lastLocalDateTime: String? = null,
    var filmSimulationListPath: String = "",
    var movieFilmSimulationListPath: String = "",
    var cameraShotCountListPath: String = "",
    var cameraShotRecordingTimeListPath: String = "",
    var lensShotCountListPath: String = "",
    var lensShotRecordingTimeListPath: String = "",
    var gpsInfoList: String = ""

): Serializable {
    companion object {
        const val TABLE_NAME = "ActivityDailyInfo"
        /**
         * Must match the dailyTzActivityUID property name exactly; renaming one leaves the other
         * stale.
         */
        const val DAILY_TZ_ACTIVITY_UID = "dailyTzActivityUID"
    }
}
