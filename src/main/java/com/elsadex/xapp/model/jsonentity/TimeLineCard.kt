/*
 * Serializable timeline card record; every property has a default, so absent JSON keys decode
 * without error.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class  TimeLineCard(
    var TimeLineCardType:String = "",
    var TimeLineCardUID:String? = "",
    var GMT:String? = null,
    var FilterInfo : FilterInfo? = null
)
