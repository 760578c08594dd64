/*
 * Holds one timeline notification for kotlinx.serialization; defaults let missing JSON keys decode
 * as empty, null or zero.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only priority maps from a differently named JSON key, "Priority".
 */
@Serializable
data class TimeLineNotification(
    var TimeLineCardUID: String = "",
    var TimeLineCardType: String = "",
    var FilterInfo: FilterInfo? = null,
    @SerialName("Priority")
    var priority: Int = 0
)
