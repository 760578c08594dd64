package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode JSON that omits any key;
 * absent strings become empty, counts become 0 and lists become empty. Property names match the
 * JSON keys exactly, so renaming one changes the wire format.
 */
@Serializable
data class ActivityLifetime(
    var UserUID: String = "",
    var LifetimeActivityUID: String = "",
    var ShotCount: Long = 0,
    var RecordingTime: Long = 0,
    var TransferCount: Long = 0,
    var LastUpdateGMT: String = "",
    var FirstGMT: String = "",
    var LastGMT: String = "",
    var FirstLocalDateTime: String = "",
    var LastLocalDateTime: String = "",
    var ActivityLifetimeLastUpdateGMT: String = "",
    var FilmSimulationList: List<FilmSimulation> = emptyList(),
    var MovieFilmSimulationList: List<MovieFilmSimulation> = emptyList(),
    var CameraShotCountList: List<CameraLensValue> = emptyList(),
    var CameraShotRecordingTimeList: List<CameraLensValue> = emptyList(),
    var LensShotCountList: List<CameraLensValue> = emptyList(),
    var LensShotRecordingTimeList: List<CameraLensValue> = emptyList(),
    var SubjectAnalysisList: List<SubjectAnalysisResult> = emptyList(),
    var SubjectAnalysisLastUpdateGMT: String = "",
)
