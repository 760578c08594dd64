/*
 * Holds a timeline update-check reply decoded from JSON keys such as "Result"; every field has a
 * default, so a reply missing any key still decodes.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TimeLineUpdateCheckResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("TimeLineCountBadge")
    var timeLineCountBadge: Int? = 0,
    @SerialName("NotificationList")
    var notificationList: List<TimeLineNotification>? = emptyList()
) : AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        // The base-class helper decides on retry from the result and error code alone; the badge
        // count and notification list play no part.
        return isRetryErrorCode(result, errorCode)
    }
}
