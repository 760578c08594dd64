package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so JSON missing any key still decodes; property names are the keys.
 */
@Serializable
data class FilmSimulation(
    var FilmSimulationValue: String = "",
    var EnableIcon: String = "",
    var DisableIcon: String = "",
    var EnableIconVersion: Int = 0,
    var DisableIconVersion: Int = 0,
    var ShotCount: Long = 0L,
    var ShotRoll: Long = 0L,
) {
}
