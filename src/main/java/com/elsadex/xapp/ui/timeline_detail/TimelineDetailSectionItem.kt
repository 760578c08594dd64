/*
 * Lazy-list item that delegates the timeline detail section to
 * TimelineDetailSectionCollectionViewCell, passing the view model through.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.TimelineDetailSectionItem(timelineDetailViewModel: TimelineDetailViewModel) {
    TimelineDetailSectionCollectionViewCell(timelineDetailViewModel)
}
