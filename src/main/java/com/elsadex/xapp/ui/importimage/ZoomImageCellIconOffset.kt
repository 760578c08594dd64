/*
 * Computes the pixel position of an icon over a zoomed image cell from the scaled image size and
 * the cell's maximum size in dp, converted through the given density.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class ZoomImageCellIconOffset(
    private val scaleWidth: Float,
    private val maxSize: DpSize,
    private val diff: Int,
    private val scaleHeight: Float,
    private val iconPaddingTopPx: Int,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset = with(density) {
        // The icon sits at the image's right edge, clamped to the cell width when the image is
        // wider, then shifted left by diff. Example: cell 300px and image 200px give 200 + 50 =
        // 250 before diff.
        val x = if (scaleWidth > maxSize.width.toPx()) {
            maxSize.width.toPx().roundToInt()
        } else {
            (scaleWidth + ((maxSize.width.toPx() - scaleWidth) * 0.5f)).roundToInt()
        } - diff

        // When the image is taller than the cell, the icon stays at the top padding; otherwise
        // half the free height is added.
        val y = if (scaleHeight > maxSize.height.toPx()) {
            iconPaddingTopPx
        } else {
            iconPaddingTopPx + ((maxSize.height.toPx() - scaleHeight) * 0.5f).roundToInt()
        }

        return IntOffset(x = x, y = y)
    }
}
