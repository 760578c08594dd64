package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Serialized property names match the capitalized Kotlin names; every field defaults to zero or
 * empty, so omitted keys still decode.
 */
@Serializable
data class TimeLineCountInfo(
    var CountModifyDailyTzActivity: Int = 0,
    var CountRegThumbnail: Int = 0,
    var CountModifyThumbnail: Int = 0,
    var CountModifyTimeLine: Int = 0,
    var CountDeleteGPS: Int = 0,
    var CountSumGPS: Int = 0,
    var CountDeleteDailyTzActivity: Int = 0,
    var CountManualCreateTimeLine: Int = 0,
    var HashNotification: String = ""
)
