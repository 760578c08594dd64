/*
 * Request body naming a user, language and DailyTzActivityUID; serialization writes each property
 * under its SerialName key, for example lang as LangUID.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ThumbnailDeleteParam(
    // ユーザID
    @SerialName("UserUID")
    var userUID: String,
    // 言語ID
    @SerialName("LangUID") var lang: String,
    // デイリーTZアクティビティID
    @SerialName("DailyTzActivityUID")
    var dailyTzActivityUID: String
)
