package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One subject of the lifetime subject analysis: its name ("Portrait", "Landscape", ...) and how
 * many shots were classed as it.
 */
@Serializable
data class SubjectAnalysisResult(
    @SerialName("SubjectName")
    var subjectName: String = "",
    @SerialName("Count")
    var count: Int = 0
)
