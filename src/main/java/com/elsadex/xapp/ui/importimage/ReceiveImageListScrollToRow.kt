/*
 * Scrolls the lazy list to the row index and pixel offset held in two mutable int references. Both
 * values are read when it is invoked, not when it is built.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyListState
import kotlin.jvm.internal.Ref

private class ReceiveImageListScrollToRow(
    private val listState: LazyListState,
    private val rowIndex: Ref.IntRef,
    private val scrollOffset: Ref.IntRef,
) {

    suspend operator fun invoke() {
        listState.scrollToItem(rowIndex.element, scrollOffset.element)
    }
}
