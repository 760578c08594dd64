package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode a JSON object that omits any
 * field. Defaults are only written on encode when the format is configured with encodeDefaults.
 * Property names match the JSON keys exactly, including capitalisation.
 */
@Serializable
data class ActivityDailyTz(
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
    var FilmSimulationList: List<FilmSimulation> = listOf(),
    var MovieFilmSimulationList: List<MovieFilmSimulation> = listOf(),
    var CameraShotCountList: List<CameraLensValue> = listOf(),
    var CameraShotRecordingTimeList: List<CameraLensValue> = listOf(),
    var LensShotCountList: List<CameraLensValue> = listOf(),
    var LensShotRecordingTimeList: List<CameraLensValue> = listOf()
)
