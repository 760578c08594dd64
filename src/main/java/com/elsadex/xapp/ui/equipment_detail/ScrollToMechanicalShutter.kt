/*
 * Jumps the list without animation to the mechanical shutter section's index from
 * EquipmentDetailDisplayIndex.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyListState

/**
 * セクション移動
 * メカシャッター
 */
suspend fun scrollToMechanicalShutter(lazyListState: LazyListState) {
    lazyListState.scrollToItem(index = EquipmentDetailDisplayIndex.MechanicalShutter.value)
}
