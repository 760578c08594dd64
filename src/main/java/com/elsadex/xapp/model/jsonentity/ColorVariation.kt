package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * ImageURL and ImageVersion have no defaults, so decoding fails when either is absent.
 */
@Serializable
data class ColorVariation(
    var YNumbers: List<String>? = null,
    var ImageURL: String,
    var ImageVersion: Int,
    var ColorNo: Int? = null,
    var IsAutoAdd: Boolean? = null,
) {
    // Shallow copy; the YNumbers list is shared with the original.
    fun clone_2(): ColorVariation {
        return ColorVariation(YNumbers, ImageURL, ImageVersion, ColorNo, IsAutoAdd)
    }
}
