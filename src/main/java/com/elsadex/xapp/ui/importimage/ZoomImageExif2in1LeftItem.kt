/*
 * Adds one lazy-list item that shows the view model's left two-in-one source list.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyListScope

fun LazyListScope.ZoomImageExif2in1LeftItem(
    viewModel: ZoomImageViewModel,
) {
    item {
        ZoomImageExif2in1Source(
            viewModel,
            viewModel.twoInOneDataSourceListLeft,
        )
    }
}
