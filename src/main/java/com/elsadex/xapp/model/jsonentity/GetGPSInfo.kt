package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No defaults, so JSON missing any of these keys fails to decode.
 */
@Serializable
data class GetGPSInfo(
    @SerialName("UserUID")
    var userUID: String,
    var LangUID: String,
    @SerialName("DailyTzActivityUID")
    var dailyTzActivityUID: String,
    var Level: Int
)
