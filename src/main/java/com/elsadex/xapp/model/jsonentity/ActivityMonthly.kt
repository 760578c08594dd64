package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the @SerialName values (or the property name), so changing one breaks decoding. Every field has a
 * default, so absent keys decode to empty strings, zero counts or empty lists instead of failing.
 */
@Serializable
data class ActivityMonthly(
    @SerialName("UserUID")
    var userUID: String = "",
    @SerialName("Month")
    var month: String = "",
    var MonthlyActivityUID: String = "",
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
    var lensShotRecordingTimeList: List<CameraLensValue> = listOf(),
)
