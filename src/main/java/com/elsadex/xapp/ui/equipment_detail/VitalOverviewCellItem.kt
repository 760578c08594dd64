/*
 * Lets a lazy list item always render the overview cell. It passes the cell both the view model
 * and the LazyListState given to this item at construction.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

class VitalOverviewCellItem(
    private val viewModel: EquipmentDetailViewModel,
    private val lazyListState: LazyListState,
) {
    @Composable
    fun LazyItemScope.invoke() {
        VitalOverviewTableViewCell(
            viewModel = viewModel,
            lazyListState = lazyListState
        )
    }
}
