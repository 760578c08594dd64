/*
 * Latitude/longitude pair under capitalized JSON keys; either one becomes 0.0 when its key is
 * missing.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GPSInfoEntity(
    @SerialName("Latitude")
    var latitude: Double = 0.0,
    @SerialName("Longitude")
    var longitude: Double = 0.0
)
