package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys match these property names; every field is required when decoding.
 */
@Serializable
data class MovingDataReceptionParam(
    @SerialName("UserUID")
    var userUID: String,
    var LangUID: String,
    var MovingFileName: String,
    var MovingFileSize: Int,
    var MovingFileHashValue: String
)
