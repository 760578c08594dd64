package com.elsadex.xapp.model.jsonentity

/**
 * A subject analysis result as the screens show it: the count with the string and icon resources
 * of its subject (null for a subject the app does not know).
 */
data class SubjectAnalysisResultAP(
    var count: Int = 0,
    var subjectNameId: Int? = null,
    var iconId: Int? = null
)
