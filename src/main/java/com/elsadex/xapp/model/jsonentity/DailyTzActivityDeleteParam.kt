/*
 * Holds the user, language and DailyTzActivity identifiers for a delete request, serialized by
 * kotlinx.serialization under the JSON keys named in SerialName.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DailyTzActivityDeleteParam(
    @SerialName("UserUID")
    var userUID: String,
    @SerialName("LangUID") var lang: String,
    @SerialName("DailyTzActivityUID")
    var dailyTzActivityUID: String,
)
