package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the property names or their @SerialName; UserUID may be null but is still
 * required.
 */
@Serializable
data class TimeLineCardGetDetailParam(
    @SerialName("UserUID")
    var userUID: String?,
    var LangUID: String,
    var TimeLineCardUID: String,
    var TimeLineCardType: String,
    var IsTimeLineList: Boolean,
    var Level: Int
)
