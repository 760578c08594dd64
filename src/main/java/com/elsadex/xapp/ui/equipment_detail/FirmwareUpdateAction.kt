/*
 * Returns a click callback that calls onBtnFWUpdate only when invoked.
 */
package com.elsadex.xapp.ui.equipment_detail

fun firmwareUpdateAction(
    viewModel: EquipmentDetailViewModel
): () -> Unit = {
    viewModel.onBtnFWUpdate()
}
