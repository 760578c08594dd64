/*
 * Holds a firmware version with its movie URLs read from JSON, and can copy itself.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MovieVersion(
    @SerialName("FWVersion")
    var fwVersion: String,
    @SerialName("MovieURL")
    var movieURL: Map<String, String>,
    var MovieVersion: Int
) {
    /**
     * The copy gets its own URL map rather than sharing this one.
     */
    fun clone(): MovieVersion {
        val media = this
        return media.copy(
            movieURL = this.cloneMovieURL()
        )
    }

    /**
     * associate builds a new map, keeping the original key order.
     */
    fun cloneMovieURL(): Map<String, String> {
        val media = this
        return media.movieURL.map { it: Map.Entry<String, String> ->
            it
        }.associate { it: Map.Entry<String, String> ->
            it.key to it.value
        }
    }
}
