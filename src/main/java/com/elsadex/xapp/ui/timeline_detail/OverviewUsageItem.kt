package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState

import com.elsadex.xapp.ui.timeline_detail.common.OverviewUsageCard

@Composable
internal fun LazyItemScope.OverviewUsageItem(timelineDetailViewModel: TimelineDetailViewModel) {
    // Observed as Compose state so the card recomposes when the LiveData changes; value is null
    // before the first emission.
    val activityOverviewInfo = timelineDetailViewModel.activityOverviewInfo.observeAsState()
    // Shown as part of the timeline detail, not of the activity tab.
    OverviewUsageCard(
        info = activityOverviewInfo.value,
        isActivity = false
    )
}
