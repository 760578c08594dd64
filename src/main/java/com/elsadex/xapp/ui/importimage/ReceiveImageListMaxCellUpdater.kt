package com.elsadex.xapp.ui.importimage

import androidx.compose.ui.unit.IntSize
import com.elsadex.xapp.model.importimage.ReceiveImageNumOfColsPerRow
import kotlinx.coroutines.flow.FlowCollector

internal class ReceiveImageListMaxCellUpdater(
    private val viewModel: ReceiveImageViewModel,
    private val numOfColsPerRow: ReceiveImageNumOfColsPerRow,
) : FlowCollector<IntSize> {

    override suspend fun emit(value: IntSize) {
        // A zero dimension means the list is not laid out yet; reporting zero avoids dividing by a
        // zero cell width.
        if (value.width == 0 || value.height == 0) {
            viewModel.setMaxCellNumOfViewFull(0)
        } else {
            // Cells are square, so the visible rows plus one partial row give the cell count of a full view
            val oneSizeWidth = value.width / numOfColsPerRow.cols
            val currentNumOfRow = (value.height / oneSizeWidth) + 1
            // For example, width 1080 with 3 columns gives 360-pixel cells; height 2000 gives 5 +
            // 1 = 6 rows, so 18 cells.
            val max = currentNumOfRow * numOfColsPerRow.cols

            viewModel.setMaxCellNumOfViewFull(max)
        }
    }
}
