/*
 * Bundles window metrics, a timeline UID and daily activity info into one value with data-class
 * equality.
 */
package com.elsadex.xapp.ui.timeline_detail_edit

import android.view.WindowMetrics

import com.elsadex.xapp.model.timeline_detail.ActivityDailyInfo

data class TimelineEditArg(
    val windowMetrics : WindowMetrics,
    val timelineUID :String,
    val activityDailyInfo : ActivityDailyInfo
)
