/*
 * Holds one analytics error record: a type and code, begin and end timestamps, and a count.
 */
package com.elsadex.xapp.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsErrorEventInfo(
    val key: String = "",
    @Expose @SerializedName(value = "TYPE")
    val type: String = "",
    @Expose @SerializedName(value = "CODE")
    val code: String = "",
    @Expose @SerializedName(value = "BEGIN_TIMESTAMP")
    val beginTime: Long = 0L,
    @Expose @SerializedName(value = "END_TIMESTAMP")
    var endTime: Long = 0L,
    @Expose @SerializedName(value = "COUNT")
    var count: Int = 0,
)
