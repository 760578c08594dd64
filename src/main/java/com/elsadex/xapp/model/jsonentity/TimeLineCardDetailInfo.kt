package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names match the JSON keys exactly, so renaming one breaks decoding; the defaults let
 * absent keys decode without failing.
 */
@Serializable
data class TimeLineCardDetailInfo(
    var TimeLineCardUID: String = "",
    var GMT: String = "",
    var Priority: Int = 0,
    var OwnerName: String = "",
    var OwnerIcon: String? = "",
    var ActivityDailyTz: ActivityDailyTzTimeline? = null,
    var NotificationActivity: NotificationActivity? = null,
    var NotificationNewCameraLens: NotificationNewCameraLens? = null,
    var PrintsGifts: PrintsGifts? = null
    )
