/*
 * Lets a lazy list item always render the memo cell, passing along the shared view model.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class VitalMemoCellItem(
    private val viewModel: EquipmentDetailViewModel
) {
    @Composable
    fun LazyItemScope.invoke() {
        VitalMemoTableViewCell(viewModel)
    }
}
