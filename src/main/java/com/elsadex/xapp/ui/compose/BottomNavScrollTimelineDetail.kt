/*
 * Suspends and then snaps the detail list to the top item with zero offset.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollTimelineDetailToTop(state: LazyListState) = state.scrollToItem(index = 0, scrollOffset = 0)
