package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails unless all three fields are present.
 */
@Serializable
data class UserModifyParam(
    var UserUID: String,
    var LangUID: String,
    var ChangeInfo: ChangeInfo
)
