/*
 * Carries video activity results: an error code and message, plus recording time per camera and
 * per lens, and recording information per film simulation.
 */
package com.elsadex.xapp.model.jsonentity

/**
 * Every field is a mutable var that defaults to an empty string or an empty list.
 */
data class ActivityVideoInfo(
    var errorCode: String = "",
    var errorMessage: String = "",
    var recordingTimePerCamera: List<RecordingTimePerCamera> = emptyList(),
    var recordingTimePerLens: List<RecordingTimePerLens> = emptyList(),
    var recordingInformationForEachFilmSimulation: List<RecordingInformationForEachFilmSimulation> = emptyList()
)
