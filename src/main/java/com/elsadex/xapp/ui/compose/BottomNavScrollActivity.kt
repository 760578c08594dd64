/*
 * A suspending call that jumps the activity list straight to item zero, offset zero, with no
 * animation.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollActivityToTop(state: LazyListState) = state.scrollToItem(index = 0, scrollOffset = 0)
