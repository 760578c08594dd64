/*
 * Must run in a coroutine, and jumps the timeline list to its first item at once.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollTimelineToTop(state: LazyListState) = state.scrollToItem(index = 0, scrollOffset = 0)
