/*
 * Serializes to the JSON keys "UserUID" and "LangUID", and neither field has a default.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityLifetimeParam (
    @SerialName("UserUID")
    var userUID: String,
    var LangUID: String
)
