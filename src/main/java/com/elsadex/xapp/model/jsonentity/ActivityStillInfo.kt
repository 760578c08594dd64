/*
 * Carries still-photo activity results: an error code and message, plus lists of shot counts per
 * camera and per lens, shooting information per film simulation, and subject-analysis results.
 */
package com.elsadex.xapp.model.jsonentity

/**
 * Every parameter has a default, so a no-argument instance holds empty strings and empty lists.
 */
data class ActivityStillInfo(
    var errorCode: String = "",
    var errorMessage: String = "",
    var numberOfShotsPerCamera: List<RecordingTimePerCamera> = emptyList(),
    var numberOfShotsPerLens: List<RecordingTimePerLens> = emptyList(),
    var shootingInformationForEachFilmSimulation: List<ShootingInformationForEachFilmSimulation> = emptyList(),
    var subjectAnalysisResults: List<SubjectAnalysisResultAP> = emptyList()
)
