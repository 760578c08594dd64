package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding accept JSON that omits any of these keys.
 */
@Serializable
data class MovieFilmSimulation(
    var FilmSimulationValue: String = "",
    var EnableIcon: String = "",
    var DisableIcon: String = "",
    var RecordingFeet: Double = 0.0,
    var RecordingSeconds: Long = 0
)
