/*
 * Serializable request payload with layout id, selected image ids and albums; property names,
 * StartPage included, become JSON keys unchanged.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class CartLinkageParam(
    var layoutId: String,
    var selectedImageIdList: List<Int>,
    var albums: List<Album>,
    var comment: String?,
    var StartPage: String?
)
