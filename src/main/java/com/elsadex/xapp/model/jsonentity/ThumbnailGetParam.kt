package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the capitalized names: the property name or its @SerialName.
 */
@Serializable
data class ThumbnailGetParam(
    @SerialName("UserUID")
    var user: String,
    @SerialName("LangUID") var language: String,
    @SerialName("DailyTzActivityUID")
    var updateKind: String? = null,
    @SerialName("LocalDate") var shootDateTime: String?,
    @SerialName("TimeZone") var gmtOffset: String?
)
