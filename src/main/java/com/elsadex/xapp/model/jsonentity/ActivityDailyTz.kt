package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode a JSON object that omits any
 * field. Defaults are only written on encode when the format is configured with encodeDefaults.
 * The JSON keys are the @SerialName values (or the property name), including capitalisation.
 */
@Serializable
data class ActivityDailyTz(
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
    @SerialName("FilmSimulationList")
    var filmSimulationList: List<FilmSimulation> = listOf(),
    @SerialName("MovieFilmSimulationList")
    var movieFilmSimulationList: List<MovieFilmSimulation> = listOf(),
    @SerialName("CameraShotCountList")
    var cameraShotCountList: List<CameraLensValue> = listOf(),
    @SerialName("CameraShotRecordingTimeList")
    var cameraShotRecordingTimeList: List<CameraLensValue> = listOf(),
    @SerialName("LensShotCountList")
    var lensShotCountList: List<CameraLensValue> = listOf(),
    @SerialName("LensShotRecordingTimeList")
    var lensShotRecordingTimeList: List<CameraLensValue> = listOf()
)
