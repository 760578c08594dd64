package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names become JSON keys as written; UserUID may be null but is still required.
 */
@Serializable
data class TimeLineCardGetDetailParam(
    var UserUID: String?,
    var LangUID: String,
    var TimeLineCardUID: String,
    var TimeLineCardType: String,
    var IsTimeLineList: Boolean,
    var Level: Int
)
