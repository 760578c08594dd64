/*
 * Builds a delete-user request body; LangUID has no SerialName, so its JSON key is the property
 * name itself.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserDeleteParam(
    @SerialName("UserUID")
    var userUID: String,
    var LangUID: String
)
