package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as 0.0, indistinguishable from a genuine zero coordinate.
 */
@Serializable
data class GPSInfoEntity(
    var Latitude: Double = 0.0,
    var Longitude: Double = 0.0
)
