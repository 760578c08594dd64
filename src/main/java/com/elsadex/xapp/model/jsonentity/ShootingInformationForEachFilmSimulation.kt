/*
 * Holds one film simulation's name, abbreviation, enabled and disabled image URL, path and
 * version, and shot counts as a serializable record.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * No property has a default, so kotlinx decoding fails unless every key is present.
 */
@Serializable
data class ShootingInformationForEachFilmSimulation(
    var filmSimulationName: String,
    var filmSimulationEnableImageURL: String,
    var filmSimulationEnableImagePath: String,
    var filmSimulationEnableImageVersion: Int,
    var filmSimulationDisableImageURL: String,
    var filmSimulationDisableImagePath: String,
    var filmSimulationDisableImageVersion: Int,
    var shootNum: Long,
    var shootRollNum: Long,
    var filmSimulationAbbreviation: String,
)
