package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Names become JSON keys as written; only DailyTzActivityUID may be omitted.
 */
@Serializable
data class ThumbnailRegistParam (
    var UserUID: String,
    var LangUID: String,
    var ThumbnailData: String,
    var DailyTzActivityUID: String? = null,
    var LocalDate: String?,
    var TimeZone: String?
)
