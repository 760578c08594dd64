/*
 * Returns, on each call, the list's viewport size in pixels, taken from its most recent layout
 * info.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.IntSize

internal class ReceiveImageListViewportSize(private val listState: LazyListState) : () -> IntSize {

    override fun invoke(): IntSize {
        return listState.layoutInfo.viewportSize
    }
}
