package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * JSON keys match these property names; every field is required when decoding.
 */
@Serializable
data class MovingDataReceptionParam(
    var UserUID: String,
    var LangUID: String,
    var MovingFileName: String,
    var MovingFileSize: Int,
    var MovingFileHashValue: String
)
