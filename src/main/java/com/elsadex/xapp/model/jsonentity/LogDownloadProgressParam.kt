/*
 * Holds user, language and log download IDs, serialized as one JSON object.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName

/**
 * LangUID has no SerialName, so its JSON key is the property name.
 */
@kotlinx.serialization.Serializable
class LogDownloadProgressParam(
        @SerialName("UserUID")
        var userUID: String,
        var LangUID:String,
        @SerialName("LogDownloadUID")
        var logDownloadUID: String?,
)
