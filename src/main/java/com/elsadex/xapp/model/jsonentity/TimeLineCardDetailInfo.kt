package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the @SerialName values (or the property name), so changing one breaks decoding; the defaults let
 * absent keys decode without failing.
 */
@Serializable
data class TimeLineCardDetailInfo(
    var TimeLineCardUID: String = "",
    var GMT: String = "",
    @SerialName("Priority")
    var priority: Int = 0,
    var OwnerName: String = "",
    var OwnerIcon: String? = "",
    @SerialName("ActivityDailyTz")
    var activityDailyTz: ActivityDailyTzTimeline? = null,
    var NotificationActivity: NotificationActivity? = null,
    var NotificationNewCameraLens: NotificationNewCameraLens? = null,
    var PrintsGifts: PrintsGifts? = null
    )
