/*
 * Lets a lazy list item always render the sensor cleaning cell, passing along the shared view
 * model.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class VitalSensorCleaningCellItem(
    private val viewModel: EquipmentDetailViewModel
) {
    @Composable
    fun LazyItemScope.invoke() {
        VitalSensorCleaningTableViewCell(viewModel)
    }
}
