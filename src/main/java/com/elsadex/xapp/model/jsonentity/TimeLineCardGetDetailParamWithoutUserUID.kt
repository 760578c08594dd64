/*
 * Same request body as TimeLineCardGetDetailParam, with JSON keys equal to these property names.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * No UserUID key is written at all, not even as null.
 */
@Serializable
data class TimeLineCardGetDetailParamWithoutUserUID(
    var LangUID: String,
    var TimeLineCardUID: String,
    var TimeLineCardType: String,
    var IsTimeLineList: Boolean,
    var Level: Int
)
