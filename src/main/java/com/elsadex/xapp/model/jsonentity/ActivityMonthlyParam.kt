/*
 * Serializable request parameters with no defaults: userUID maps to the key UserUID, and the other
 * two properties keep their own names as keys.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityMonthlyParam(
    @SerialName("UserUID")
    var userUID: String,
    var LangUID: String,
    var TargetMonth: String
)
