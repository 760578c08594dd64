/*
 * Holds a flat cell index, the column count and the list state. When invoked, it suspends while
 * passing all three to scrollToNextRowEndReceiveImageList.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyListState
import com.elsadex.xapp.model.importimage.ReceiveImageNumOfColsPerRow

private class ReceiveImageListScrollToNextRowEnd(
    private val index: Int,
    private val numOfColsPerRow: ReceiveImageNumOfColsPerRow,
    private val listState: LazyListState,
) {

    suspend operator fun invoke() {
        scrollToNextRowEndReceiveImageList(index, numOfColsPerRow, listState)
    }
}
