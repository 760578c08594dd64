/*
 * Maps one film simulation JSON object to mutable properties, binding each to a PascalCase key
 * through SerialName; every property has a default, so absent keys decode as empty strings or
 * zero.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FilmSimulation(
    @SerialName("FilmSimulationValue")
    var filmSimulationValue: String = "",
    @SerialName("EnableIcon")
    var enableIcon: String = "",
    @SerialName("DisableIcon")
    var disableIcon: String = "",
    @SerialName("EnableIconVersion")
    var enableIconVersion: Int = 0,
    @SerialName("DisableIconVersion")
    var disableIconVersion: Int = 0,
    @SerialName("ShotCount")
    var shotCount: Long = 0L,
    @SerialName("ShotRoll")
    var shotRoll: Long = 0L,
) {
}
