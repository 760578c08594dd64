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
    var user: String,
    @SerialName("LangUID") var language: String,
    @SerialName("ThumbnailData") var thumbnailImage: String,
    @SerialName("DailyTzActivityUID")
    var updateKind: String? = null,
    @SerialName("LocalDate") var shootDateTime: String?,
    @SerialName("TimeZone") var gmtOffset: String?
)
