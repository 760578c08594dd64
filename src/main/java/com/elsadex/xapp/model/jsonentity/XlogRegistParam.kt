package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails unless all four keys appear, spelled exactly as named.
 */
@Serializable
data class XlogRegistParam(
    var UserUID: String,
    var LangUID: String,
    var XLogFilename: String,
    var XLogFileSize: Int
)
