/*
 * Jumps the list instantly to an index the caller supplies, not a fixed section constant.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyListState

/**
 * セクション移動
 * 共通のお知らせ
 */
suspend fun scrollToCommonNoticeItem(lazyListState: LazyListState, index: Int) {
    lazyListState.scrollToItem(index = index)
}
