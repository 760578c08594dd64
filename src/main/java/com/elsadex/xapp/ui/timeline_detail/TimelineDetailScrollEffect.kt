package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.lazy.LazyListState

suspend fun TimelineDetailScrollEffect(
    listState: LazyListState,
    timelineDetailViewModel: TimelineDetailViewModel
) {
    // Suspends until the list has jumped; the reset below runs only after the scroll finishes, so
    // a cancelled scroll leaves the target pending.
    listState.scrollToItem(timelineDetailViewModel.isScrollToIndex)
    // Clear the pending scroll target once the list has moved
    timelineDetailViewModel.isScrollToIndex = -1
}
