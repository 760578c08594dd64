/*
 * Jumps the list without animation to the detailed information section's index from
 * EquipmentDetailDisplayIndex.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyListState

/**
 * セクション移動
 * 詳細情報
 */
suspend fun scrollToDetailedInfo(lazyListState: LazyListState) {
    lazyListState.scrollToItem(index = EquipmentDetailDisplayIndex.DetailedInfo.value)
}
