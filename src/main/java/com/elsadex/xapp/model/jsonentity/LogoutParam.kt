package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names serialize verbatim, so their capitalization must match the JSON keys.
 */
@Serializable
data class LogoutParam(
    var UserUID: String,
    var LangUID: String
)
