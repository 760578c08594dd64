package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the property names or their @SerialName; only DailyTzActivityUID may be
 * omitted.
 */
@Serializable
data class ThumbnailRegistParam (
    @SerialName("UserUID")
    var userUID: String,
    var LangUID: String,
    var ThumbnailData: String,
    @SerialName("DailyTzActivityUID")
    var dailyTzActivityUID: String? = null,
    var LocalDate: String?,
    var TimeZone: String?
)
