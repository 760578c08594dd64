package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails unless all four keys are present.
 */
@Serializable
data class ThumbnailModifyParam (
        @SerialName("UserUID")
        var userUID: String,
        @SerialName("LangUID")
        var LangUID: String,
        @SerialName("ThumbnailData")
        var ThumbnailData: String,
        @SerialName("DailyTzActivityUID")
        var dailyTzActivityUID: String
)
