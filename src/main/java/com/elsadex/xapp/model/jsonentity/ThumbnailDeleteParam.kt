package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * JSON keys match these property names exactly, and all three are required.
 */
@Serializable
data class ThumbnailDeleteParam(
    // ユーザID
    var UserUID: String,
    // 言語ID
    var LangUID: String,
    // デイリーTZアクティビティID
    var DailyTzActivityUID: String
)
