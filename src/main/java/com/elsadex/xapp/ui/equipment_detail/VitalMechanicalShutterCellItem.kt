package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.elsadex.xapp.model.dao.EquipmentDetailView

/**
 * Reads equipment detail through State, so a change in the value recomposes the item and re-checks
 * whether the cell shows.
 */
class VitalMechanicalShutterCellItem(
    private val equipmentDetail: State<EquipmentDetailView?>,
    private val viewModel: EquipmentDetailViewModel
) {
    @Composable
    fun LazyItemScope.invoke() {
        // Shown when nothing has been synced yet, or the synced data has a shutter count
        if ((equipmentDetail.value?.syncDateTime ?: 0L) == 0L ||
            equipmentDetail.value?.rearCurtainShutterCount != null) {
            // A null detail counts as never synced, so the cell also shows before any data loads.
            VitalMechanicalShutterTableViewCell(viewModel)
        }
    }
}
