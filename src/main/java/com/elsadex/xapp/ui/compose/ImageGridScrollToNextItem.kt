/*
 * Scrolls the list with animation to the item just past the given last visible one.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState

/**
 * 次のアイテムへスクロール
 *
 * @param lazyListState [LazyListState]
 * @param lastVisibleItem スクロールの起点とする表示中の最後のアイテム
 *
 */
public suspend fun ImageGridComposeScrollToNextItem(
    lazyListState: LazyListState,
    lastVisibleItem: LazyListItemInfo
) {
    lazyListState.animateScrollToItem(lastVisibleItem.index + 1)
}
