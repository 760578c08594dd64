package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * UserUID and LangUID have no defaults, so decoding requires both keys.
 */
@Serializable
data class GPSDeleteParam(
    var UserUID: String,
    var LangUID: String,
    var DailyTzActivityUID: String?
)
