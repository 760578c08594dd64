/*
 * Holds one film simulation entry read from JSON, with icon names and recording length.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode to empty strings or zero.
 */
@Serializable
data class MovieFilmSimulation(
    @SerialName("FilmSimulationValue")
    var filmSimulationValue: String = "",
    @SerialName("EnableIcon")
    var enableIcon: String = "",
    @SerialName("DisableIcon")
    var disableIcon: String = "",
    @SerialName("RecordingFeet")
    var recordingFeet: Double = 0.0,
    @SerialName("RecordingSeconds")
    var recordingSeconds: Long = 0
)
