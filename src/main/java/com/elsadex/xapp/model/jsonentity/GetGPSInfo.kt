/*
 * Bundles user, language and daily-activity identifiers with an integer level for JSON
 * serialization.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any of the four keys is absent.
 */
@Serializable
data class GetGPSInfo(
    @SerialName("UserUID")
    var userUID: String,
    @SerialName("LangUID") var langCode: String,
    @SerialName("DailyTzActivityUID")
    var activityDailyUID: String,
    @SerialName("Level") var latitudeinfodisplaytarget: Int
)
