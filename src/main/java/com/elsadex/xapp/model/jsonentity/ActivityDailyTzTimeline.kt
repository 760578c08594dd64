package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode JSON that omits any key;
 * GPSInfoList may still arrive as explicit null and must be null-checked.
 */
@Serializable
data class ActivityDailyTzTimeline(
    var UserUID: String = "",
    var LocalDate: String = "",
    var TimeZone: String = "",
    var DailyTzActivityUID: String = "",
    var CommentTitle: String = "",
    var CommentDetail: String = "",
    var PlaceName: String = "",
    var ThumbnailURL: String = "",
    var ShotCount: Long = 0,
    var RecordingTime: Long = 0,
    var TransferCount: Long = 0,
    var LastUpdateGMT: String = "",
    var FirstGMT: String = "",
    var LastGMT: String = "",
    var FirstLocalDateTime: String = "",
    var LastLocalDateTime: String = "",
    var GPSInfoList: List<GPSInfoEntity>? = listOf()
)
