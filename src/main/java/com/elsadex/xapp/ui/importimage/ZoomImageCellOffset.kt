/*
 * Centers a scaled image in a cell of maxPixelSize and returns its top-left offset; on any axis
 * where the image overflows the cell, that offset is 0.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

internal class ZoomImageCellOffset(
    private val scaleWidth: Float,
    private val maxPixelSize: IntSize,
    private val scaleHeight: Float,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // Example: cell width 1080 and scaled width 800 give (1080 - 800) * 0.5 = 140.
        val x = if (scaleWidth > maxPixelSize.width) 0 else {
            ((maxPixelSize.width - scaleWidth) * 0.5f).roundToInt()
        }
        val y = if (scaleHeight > maxPixelSize.height) 0 else {
            ((maxPixelSize.height - scaleHeight) * 0.5f).roundToInt()
        }
        return IntOffset(x = x, y = y)
    }
}
