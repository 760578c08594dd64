/*
 * Lets a lazy list item render the battery deterioration cell, but only when the case checked
 * below holds. It reads the equipment detail State during composition, so the condition is checked
 * again whenever that value changes.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.elsadex.xapp.model.dao.EquipmentDetailView

/**
 * A null detail and a null syncDateTime both count as 0, so the cell also shows before any detail
 * has loaded. Once synced, it needs at least one of the six battery age fields to be non-null.
 */
class VitalBatteryDeteriorationCellItem(
    private val equipmentDetail: State<EquipmentDetailView?>,
    private val viewModel: EquipmentDetailViewModel,
) {

    @Composable
    fun LazyItemScope.invoke() {
        // Shown when nothing has been synced yet, or the synced data has any battery age
        if ((equipmentDetail.value?.syncDateTime ?: 0L) == 0L ||
            equipmentDetail.value?.batteryAgeBody != null ||
            equipmentDetail.value?.batteryAgeBodyRight != null ||
            equipmentDetail.value?.batteryAgeBodyLeft != null ||
            equipmentDetail.value?.batteryAgeGrip != null ||
            equipmentDetail.value?.batteryAgeGripRight != null ||
            equipmentDetail.value?.batteryAgeGripLeft != null
        ) {
            VitalBatteryDeteriorationTableViewCell(viewModel)
        }
    }
}
