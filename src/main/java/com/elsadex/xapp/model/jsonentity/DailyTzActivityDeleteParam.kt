package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * JSON keys match these property names exactly, capitals included, and none has a default.
 */
@Serializable
data class DailyTzActivityDeleteParam(
    var UserUID: String,
    var LangUID: String,
    var DailyTzActivityUID: String,
)
