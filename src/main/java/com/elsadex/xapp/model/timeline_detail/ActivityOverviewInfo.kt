/*
 * Holds an activity summary's counts, which default to zero, plus an optional error code and
 * message.
 */
package com.elsadex.xapp.model.timeline_detail

data class ActivityOverviewInfo(
    var errorCode: String? = "",
    var errorMessage: String? = "",
    var shootCount: Long = 0,
    var movieTime: Long = 0,
    var importCount: Long = 0
)
