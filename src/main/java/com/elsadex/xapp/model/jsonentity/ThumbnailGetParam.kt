package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the capitalized names: the property name or its @SerialName.
 */
@Serializable
data class ThumbnailGetParam(
    @SerialName("UserUID")
    var userUID: String,
    var LangUID: String,
    @SerialName("DailyTzActivityUID")
    var dailyTzActivityUID: String? = null,
    var LocalDate: String?,
    var TimeZone: String?
)
