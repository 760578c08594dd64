package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so decoding accepts JSON missing either key.
 */
@Serializable
data class ChangeInfo(
    var Nickname: String? = null,
    var AnalyticsUID: String? = null
)
