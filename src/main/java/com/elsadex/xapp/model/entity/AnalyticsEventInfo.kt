/*
 * Holds one analytics event record with a time, a name and a parameter string.
 */
package com.elsadex.xapp.model.entity

import com.google.gson.annotations.Expose
import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsEventInfo(
    val key: String = "",
    @Expose
    val time: Long = 0L,
    @Expose
    val name: String = "",
    @Expose
    val param: String = "",
    val category: Int = -1,
)
