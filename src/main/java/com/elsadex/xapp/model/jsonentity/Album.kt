/*
 * Holds one album's title, two integer ids and its images, serializable by kotlinx.serialization.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class Album(
    var title: String,
    var albumId: Int,
    var albumImageId: Int,
    var images: List<Image>
)
