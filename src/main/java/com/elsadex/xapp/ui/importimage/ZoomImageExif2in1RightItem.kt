/*
 * Adds one lazy-list item that shows the view model's right two-in-one source list, passing false
 * as the third argument.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyListScope

fun LazyListScope.ZoomImageExif2in1RightItem(
    viewModel: ZoomImageViewModel,
) {
    item {
        ZoomImageExif2in1Source(
            viewModel,
            viewModel.twoInOneDataSourceListRight,
            false,
        )
    }
}
