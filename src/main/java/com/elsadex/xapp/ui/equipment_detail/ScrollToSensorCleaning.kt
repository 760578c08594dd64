/*
 * Jumps the list without animation to the sensor cleaning section's index from
 * EquipmentDetailDisplayIndex.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyListState

/**
 * セクション移動
 * センサー清掃
 */
suspend fun scrollToSensorCleaning(lazyListState: LazyListState) {
    lazyListState.scrollToItem(index = EquipmentDetailDisplayIndex.SensorCleaning.value)
}
