package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * One image of an [Album], named by its id (as in Album.albumImageId and
 * CartLinkageParam.selectedImageIdList).
 */
@Serializable
data class Image(
    var imageId: Int
)
