/*
 * Jumps the list, without animation, to the first item at zero offset.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToTopAction(private val listState: LazyListState) : suspend () -> Unit {
	override suspend fun invoke() = listState.scrollToItem(0, 0)
}
