package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults let deserialization succeed when any of these keys are absent.
 */
@Serializable
data class TimeLineNotification(
    var TimeLineCardUID: String = "",
    var TimeLineCardType: String = "",
    var FilterInfo: FilterInfo? = null,
    var Priority: Int = 0
)
