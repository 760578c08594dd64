/*
 * Holds one film simulation's recording details and image paths as a mutable kotlinx.serialization
 * data class.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class RecordingInformationForEachFilmSimulation(
        var filmSimulationName: String,
        var filmSimulationEnableImagePath: String,
        var filmSimulationDisableImagePath: String,
        var movieLength: Float,
        var movieTime: Long,
        var filmSimulationAbbreviation: String
)
