/*
 * Maps to a JSON object whose keys come from the SerialName annotations. No property has a
 * default, so decoding needs all four keys.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class XlogRegistParam(
    @SerialName("UserUID")
    var user: String,
    @SerialName("LangUID") var language: String,
    @SerialName("XLogFilename") var filename: String,
    @SerialName("XLogFileSize") var size: Int
)
