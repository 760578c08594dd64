/*
 * Holds five values for a moving-data reception request, which kotlinx.serialization reads and
 * writes as JSON using the @SerialName keys.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MovingDataReceptionParam(
    @SerialName("UserUID")
    var userUid: String,
    @SerialName("LangUID") var language: String,
    @SerialName("MovingFileName") var fileName: String,
    @SerialName("MovingFileSize") var fileSize: Int,
    @SerialName("MovingFileHashValue") var fileHash: String
)
