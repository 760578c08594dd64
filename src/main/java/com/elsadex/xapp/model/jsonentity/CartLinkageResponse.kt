/*
 * Serializable response with a single collabUrl string; decoding fails if that key is absent.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class CartLinkageResponse(
    var collabUrl:String
)
