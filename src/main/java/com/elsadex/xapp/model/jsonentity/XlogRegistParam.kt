package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails unless all four keys appear, spelled exactly as named.
 */
@Serializable
data class XlogRegistParam(
    @SerialName("UserUID")
    var userUID: String,
    var LangUID: String,
    var XLogFilename: String,
    var XLogFileSize: Int
)
