/*
 * Jumps the list without animation to the battery deterioration section, suspending until the
 * scroll completes.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyListState

/**
 * セクション移動
 * バッテリー劣化度
 */
suspend fun scrollToBatteryDeterioration(lazyListState: LazyListState) {
    lazyListState.scrollToItem(index = EquipmentDetailDisplayIndex.BatteryDeterioration.value)
}
