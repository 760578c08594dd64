/*
 * Returns a click callback that calls onBtnMaintenance only when invoked.
 */
package com.elsadex.xapp.ui.equipment_detail

fun maintenanceButtonAction(
    viewModel: EquipmentDetailViewModel
): () -> Unit = {
    viewModel.onBtnMaintenance()
}
