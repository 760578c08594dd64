package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names are serialized as written, so their capitalization must match the request's JSON
 * keys.
 */
@Serializable
data class ThumbnailGetParam(
    var UserUID: String,
    var LangUID: String,
    var DailyTzActivityUID: String? = null,
    var LocalDate: String?,
    var TimeZone: String?
)
