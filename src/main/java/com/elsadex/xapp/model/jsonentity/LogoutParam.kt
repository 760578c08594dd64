package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the capitalized names: the property name or its @SerialName.
 */
@Serializable
data class LogoutParam(
    @SerialName("UserUID")
    var userUID: String?,
    var LangUID: String
)
