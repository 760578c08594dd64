package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys, so keep the capitalized spelling.
 */
@Serializable
data class PrintsGiftsFileUpload(
    var Original: FileUpload,
    var Thumbnail: FileUpload,
)
