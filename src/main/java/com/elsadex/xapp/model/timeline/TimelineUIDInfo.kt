/*
 * Mutable record of one timeline card's UID, type, priority, date, filter and fetch flags;
 * defaults allow empty construction.
 */
package com.elsadex.xapp.model.timeline

import com.elsadex.xapp.model.jsonentity.FilterInfo

/**
 * Only index is val, so it cannot change after construction; timelineType holds TimelineCardType's
 * raw string, NONE by default.
 */
data class TimelineUIDInfo(
    val index: Long = 0,
    var timelineType: String = TimelineCardType.NONE.rawValue,
    var timelineUID: String? = null,
    var gmt: String = "",
    var priority: Int = 0,
    var isFailedGetDetailInfo: Boolean = false,
    var isGetComplete: Boolean = false,
    var timelineDate: String = "",
    var filterInfo: FilterInfo? = null
)
