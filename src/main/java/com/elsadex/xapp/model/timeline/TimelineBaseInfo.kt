/*
 * Carries a timeline entry's common fields: owner, error and result text, and separate year, month
 * and day numbers alongside the date string.
 */
package com.elsadex.xapp.model.timeline

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that lacks any key; only
 * timelineUID is immutable once built.
 */
@Serializable
data class TimelineBaseInfo(
    val timelineUID: String = "",
    var date: String? = null,
    var priority: Int = 0,
    var ownerName: String? = null, // name of timeline owner
    var ownerIconURL: String? = null, // icon url of timeline owner
    var errorCode: String? = null,
    var errorDetail: String? = null,
    var result: String? = null,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var isShowDate: Boolean = false,
    var updateTime: String? = null
)
