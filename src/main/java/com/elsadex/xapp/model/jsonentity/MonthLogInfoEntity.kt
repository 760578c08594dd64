package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One month of a log download: its state ("Done" when the file can be fetched, "None" when the
 * month holds no log) and the URL of the file.
 */
@Serializable
data class MonthLogInfoEntity(
    @SerialName("Month")
    var month: Int = 0,
    @SerialName("Status")
    var status: String? = null,
    @SerialName("DownloadURL")
    var downloadURL: String? = null
)
