package com.elsadex.xapp.model.activity

/**
 * One row of the ActivityLifetimeInfo table: the lifetime activity summary from the server, with
 * the paths of the JSON cache files that hold its lists.
 */
data class ActivityLifetimeInfo(
    val lifetimeActivityUID: String = "",
    var result: String = "",
    var errorCode: String? = null,
    var errorMessage: String? = null,
    var userUID: String = "",
    var shotCount: Long? = 0,
    var recordingTime: Long? = 0,
    var transferCount: Long? = 0,
    var lastUpdateGMT: String? = null,
    var firstGMT: String? = null,
    var lastGMT: String? = null,
    var firstLocalDateTime: String? = null,
    var lastLocalDateTime: String? = null,
    var activityLifetimeLastUpdateGMT: String? = null,
    var filmSimulationListPath: String = "",
    var movieFilmSimulationListPath: String = "",
    var cameraShotCountListPath: String = "",
    var cameraShotRecordingTimeListPath: String = "",
    var lensShotCountListPath: String = "",
    var lensShotRecordingTimeListPath: String = "",
    var subjectAnalysisResultListPath: String = "",
    var subjectAnalysisLastUpdateGMT: String? = null
)
