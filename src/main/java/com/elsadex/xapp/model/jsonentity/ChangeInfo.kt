/*
 * Carries an optional nickname and analytics UID, which kotlinx.serialization maps to capitalized
 * JSON keys.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangeInfo(
    @SerialName("Nickname")
    var nickname: String? = null,
    @SerialName("AnalyticsUID")
    var analyticsUID: String? = null
)
