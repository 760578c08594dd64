package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names are capitalised as written because kotlinx.serialization uses them as the JSON
 * keys; every field defaults to an empty string.
 */
@Serializable
data class CreateManualTimelineCardParam(
    var UserUID: String = "",
    var LangUID: String = "",
    var LocalDate: String = "",
    var TimeZone: String = "",
    var CommentTitle: String = ""
)
