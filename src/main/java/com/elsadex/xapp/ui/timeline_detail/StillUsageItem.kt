/*
 * Lazy-list item that renders the still usage card from the view model's still info.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState

import com.elsadex.xapp.ui.timeline_detail.common.StillUsageCard

@Composable
internal fun LazyItemScope.StillUsageItem(timelineDetailViewModel: TimelineDetailViewModel) {
    // Each LiveData update triggers recomposition; the card receives null until a value is set.
    val activityStillInfo = timelineDetailViewModel.activityStillInfo.observeAsState()
    StillUsageCard(
        info = activityStillInfo.value,
        activityViewModel = timelineDetailViewModel
    )
}
