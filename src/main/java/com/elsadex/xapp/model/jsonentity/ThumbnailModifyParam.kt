/*
 * Carries the request body for a thumbnail change; kotlinx.serialization maps each property to the
 * capitalized JSON key named in its SerialName annotation.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ThumbnailModifyParam (
        @SerialName("UserUID")
        var userUID: String,
        @SerialName("LangUID")
        var lang: String,
        @SerialName("ThumbnailData")
        var thumbnail: String,
        @SerialName("DailyTzActivityUID")
        var dailyTzActivityUID: String
)
