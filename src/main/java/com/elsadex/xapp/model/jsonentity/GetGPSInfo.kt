package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * No defaults, so JSON missing any of these keys fails to decode.
 */
@Serializable
data class GetGPSInfo(
    var UserUID: String,
    var LangUID: String,
    var DailyTzActivityUID: String,
    var Level: Int
)
