package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * With no defaults, both keys must be present when decoding this class.
 */
@Serializable
data class UserDeleteParam(
    var UserUID: String,
    var LangUID: String
)
