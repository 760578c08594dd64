/*
 * Lets a lazy list item always render the detailed info cell, passing along the shared view model.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class VitalDetailedInfoCellItem(
    private val viewModel: EquipmentDetailViewModel
) {

    @Composable
    fun LazyItemScope.invoke() {
        VitalDetailedInfoTableViewCell(viewModel)
    }
}
