package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class TimeLineUpdateCheckResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var TimeLineCountBadge: Int? = 0,
    var NotificationList: List<TimeLineNotification>? = emptyList()
) : AbstractResponseBase() {
    /**
     * Retry decision uses only Result and ErrorCode; the message, badge count and notification
     * list are ignored.
     */
    override fun isRetryErrorCode(): Boolean {
        return isRetryErrorCode(Result, ErrorCode)
    }
}
