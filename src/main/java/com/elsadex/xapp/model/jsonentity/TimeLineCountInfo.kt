package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the capitalized @SerialName values; every field defaults to zero or empty, so
 * omitted keys still decode.
 */
@Serializable
data class TimeLineCountInfo(
    @SerialName("CountModifyDailyTzActivity")
    var countModifyDailyTzActivity: Int = 0,
    @SerialName("CountRegThumbnail")
    var countRegThumbnail: Int = 0,
    @SerialName("CountModifyThumbnail")
    var countModifyThumbnail: Int = 0,
    @SerialName("CountModifyTimeLine")
    var countModifyTimeLine: Int = 0,
    @SerialName("CountDeleteGPS")
    var countDeleteGPS: Int = 0,
    @SerialName("CountSumGPS")
    var countSumGPS: Int = 0,
    @SerialName("CountDeleteDailyTzActivity")
    var countDeleteDailyTzActivity: Int = 0,
    @SerialName("CountManualCreateTimeLine")
    var countManualCreateTimeLine: Int = 0,
    @SerialName("HashNotification")
    var hashNotification: String = ""
)
