/*
 * Mutable record of display, select and add counts for one timeline recommendation; every field
 * has a default.
 */
package com.elsadex.xapp.model.timeline

data class TimelineRecommendInfo(
    var timelineUID: String = "",
    var recommendId: String = "",
    var displayCount: Int = 0,
    var selectCount: Int = 0,
    var addCount: Int = 0,
    var webLinkageId: String = ""
)
