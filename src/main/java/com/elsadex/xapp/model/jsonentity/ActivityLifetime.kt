package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode JSON that omits any key;
 * absent strings become empty, counts become 0 and lists become empty. The JSON keys are the
 * @SerialName values (or the property name), so changing one changes the wire format.
 */
@Serializable
data class ActivityLifetime(
    @SerialName("UserUID")
    var userUID: String = "",
    @SerialName("LifetimeActivityUID")
    var lifetimeActivityUID: String = "",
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
    @SerialName("ActivityLifetimeLastUpdateGMT")
    var activityLifetimeLastUpdateGMT: String = "",
    @SerialName("FilmSimulationList")
    var filmSimulationList: List<FilmSimulation> = emptyList(),
    @SerialName("MovieFilmSimulationList")
    var movieFilmSimulationList: List<MovieFilmSimulation> = emptyList(),
    @SerialName("CameraShotCountList")
    var cameraShotCountList: List<CameraLensValue> = emptyList(),
    @SerialName("CameraShotRecordingTimeList")
    var cameraShotRecordingTimeList: List<CameraLensValue> = emptyList(),
    @SerialName("LensShotCountList")
    var lensShotCountList: List<CameraLensValue> = emptyList(),
    @SerialName("LensShotRecordingTimeList")
    var lensShotRecordingTimeList: List<CameraLensValue> = emptyList(),
    @SerialName("SubjectAnalysisList")
    var subjectAnalysisList: List<SubjectAnalysisResult> = emptyList(),
    @SerialName("SubjectAnalysisLastUpdateGMT")
    var subjectAnalysisLastUpdateGMT: String = "",
)
