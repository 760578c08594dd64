package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.lazy.LazyListState

/**
 * 前のアイテムへスクロール
 *
 * @param lazyListState [LazyListState]
 *
 */
public suspend fun ImageGridComposeScrollToPreviousItem(
    lazyListState: LazyListState
) {
    // When the first visible item is index 0 this stays at 0.
    val index = (lazyListState.firstVisibleItemIndex - 1).coerceAtLeast(0)
    lazyListState.animateScrollToItem(index)

}
