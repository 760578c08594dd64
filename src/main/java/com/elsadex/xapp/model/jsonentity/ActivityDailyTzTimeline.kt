/*
 * Models one timeline record read from and written to JSON with kotlinx.serialization; every field
 * is mutable and has a default, so keys missing from the input fall back to empty strings, zero
 * counts or an empty GPS list.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityDailyTzTimeline(
    @SerialName("UserUID")
    var userUID: String = "",
    var LocalDate: String = "",
    var TimeZone: String = "",
    @SerialName("DailyTzActivityUID")
    var dailyTzActivityUID: String = "",
    var CommentTitle: String = "",
    var CommentDetail: String = "",
    var PlaceName: String = "",
    @SerialName("ThumbnailURL")
    var thumbnailURL: String = "",
    @SerialName("ShotCount")
    var shotCount: Long = 0,
    @SerialName("RecordingTime")
    var recordingTime: Long = 0,
    @SerialName("TransferCount")
    var transferCount: Long = 0,
    @SerialName("LastUpdateGMT")
    var lastUpdateGMT: String = "",
    @SerialName("FirstGMT")
    var firstGMT: String = "",
    @SerialName("LastGMT")
    var lastGMT: String = "",
    @SerialName("FirstLocalDateTime")
    var firstLocalDateTime: String = "",
    @SerialName("LastLocalDateTime")
    var lastLocalDateTime: String = "",
    var GPSInfoList: List<GPSInfoEntity>? = listOf()
)
