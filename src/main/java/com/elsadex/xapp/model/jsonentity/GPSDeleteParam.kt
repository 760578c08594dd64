/*
 * Serializable parameters whose JSON keys come from SerialName, not from the camelCase property
 * names.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default Json settings every key must appear, even the
 * nullable one.
 */
@Serializable
data class GPSDeleteParam(
    @SerialName("UserUID")
    var userUID: String,
    @SerialName("LangUID") var lang: String,
    @SerialName("DailyTzActivityUID")
    var dailyTzActivityUID: String?
)
