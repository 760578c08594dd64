/*
 * Serializable mutable counts of faces and smiling faces, both starting at zero.
 */
package com.elsadex.xapp.common.analytics

import kotlinx.serialization.Serializable

@Serializable
data class ImageFace(
    var faces: Int = 0,
    var smilingFaces: Int = 0
)
