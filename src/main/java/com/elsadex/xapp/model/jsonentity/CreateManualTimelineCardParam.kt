/*
 * Five serializable strings, all empty by default; userUID is serialized as UserUID, and the
 * others keep their own property names as keys.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateManualTimelineCardParam(
    @SerialName("UserUID")
    var userUID: String = "",
    var LangUID: String = "",
    var LocalDate: String = "",
    var TimeZone: String = "",
    var CommentTitle: String = ""
)
