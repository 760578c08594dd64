/*
 * Request body holding user and language IDs; userUID serializes as UserUID, while LangUID keeps
 * its own name.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogExistsYearParam(
    @SerialName("UserUID")
    var userUID: String,
    var LangUID: String
)
