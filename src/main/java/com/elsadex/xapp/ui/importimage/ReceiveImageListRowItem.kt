/*
 * Draws one row of the receive-image grid inside a lazy list. Row y shows the items at indices
 * cols*y up to cols*y + cols - 1. Every column gets a box of equal weight, so the cells split the
 * row width evenly. Columns past the end of the data get an empty box. Each filled cell holds an
 * image cell whose scroll callback calls scrollToNextRowEndReceiveImageList with that cell's
 * index.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.model.importimage.ReceiveImageData
import com.elsadex.xapp.model.importimage.ReceiveImageNumOfColsPerRow

internal class ReceiveImageListRowItem(
    private val numOfColsPerRow: ReceiveImageNumOfColsPerRow,
    private val y: Int,
    private val receiveImageDataList: List<ReceiveImageData>,
    private val viewModel: ReceiveImageViewModel,
    private val listState: LazyListState,
) {

    /**
     * Written as an extension on LazyItemScope, so it can only be called from inside a lazy list
     * item's content.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            (0 until numOfColsPerRow.cols).forEach { x ->
                val index = (numOfColsPerRow.cols * y) + x
                // Example: with 3 columns and 7 items, row 2 computes indices 6, 7 and 8. The
                // lastIndex is 6, so columns 7 and 8 become blank fillers.
                if (index > receiveImageDataList.lastIndex) {
                    // The blank box still has weight 1, so the filled cells in a short last row
                    // keep the same width as in full rows.
                    Box(
                        modifier = Modifier.weight(1f),
                    )
                } else {
                    val receiveImageData = receiveImageDataList[index]

                    // The background is applied before the padding, so the 1 dp padding appears as
                    // a background-colored border around the cell content.
                    Box(
                        modifier = Modifier
                            .background(colorResource(com.elsadex.xapp.R.color.common_background_white2))
                            .weight(1f)
                            .padding(1.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The callback captures this cell's flat index, the column count and the
                        // shared list state, so the scroll is worked out from this cell's
                        // position.
                        ReceiveImageListImageCell(
                            viewModel = viewModel,
                            receiveImageData = receiveImageData,
                            scrollToNextRowEnd = {
                                scrollToNextRowEndReceiveImageList(
                                    index,
                                    numOfColsPerRow,
                                    listState
                                )
                            }
                        )
                    }

                }
            }
        }
    }
}
