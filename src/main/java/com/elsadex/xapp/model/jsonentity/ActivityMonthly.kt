package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names match the JSON keys exactly, so renaming one breaks decoding. Every field has a
 * default, so absent keys decode to empty strings, zero counts or empty lists instead of failing.
 */
@Serializable
data class ActivityMonthly(
    var UserUID: String = "",
    var Month: String = "",
    var MonthlyActivityUID: String = "",
    var ShotCount: Long = 0,
    var RecordingTime: Long = 0,
    var TransferCount: Long = 0,
    var LastUpdateGMT: String = "",
    var FirstGMT: String = "",
    var LastGMT: String = "",
    var FirstLocalDateTime: String = "",
    var LastLocalDateTime: String = "",
    var FilmSimulationList: List<FilmSimulation> = listOf(),
    var MovieFilmSimulationList: List<MovieFilmSimulation> = listOf(),
    var CameraShotCountList: List<CameraLensValue> = listOf(),
    var CameraShotRecordingTimeList: List<CameraLensValue> = listOf(),
    var LensShotCountList: List<CameraLensValue> = listOf(),
    var LensShotRecordingTimeList: List<CameraLensValue> = listOf(),
)
