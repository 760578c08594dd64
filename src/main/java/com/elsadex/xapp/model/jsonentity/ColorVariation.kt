/*
 * Describes one color variant and its image, which kotlinx.serialization maps to capitalized JSON
 * keys; imageURL and imageVersion have no defaults, so decoding needs both keys.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ColorVariation(
    @SerialName("YNumbers")
    var yNumbers: List<String>? = null,
    @SerialName("ImageURL")
    var imageURL: String,
    @SerialName("ImageVersion")
    var imageVersion: Int,
    @SerialName("ColorNo")
    var colorNo: Int? = null,
    @SerialName("IsAutoAdd")
    var isAutoAdd: Boolean? = null,
) {
    // Shallow copy; the YNumbers list is shared with the original.
    fun clone(): ColorVariation {
        // Arguments are passed by position, so their order must follow the constructor's
        // parameters.
        return ColorVariation(yNumbers, imageURL, imageVersion, colorNo, isAutoAdd)
    }
}
