/*
 * Groups composable row and box wrappers, a column limit defaulting to 3, row spacing and a
 * per-image click callback.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class ImageGridInfo(
    var imageRow: @Composable ((@Composable RowScope.() -> Unit) -> Unit),
    var imageBox: @Composable ((@Composable BoxScope.() -> Unit) -> Unit),
    var columnMaxNum: Int = 3,
    var rowSpace: Dp = 0.dp,
    var onClick: (imageInfo: ImageInfo) -> Unit
) {
}
