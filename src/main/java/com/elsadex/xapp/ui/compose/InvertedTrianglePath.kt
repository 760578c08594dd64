/*
 * Traces a downward-pointing triangle into the given Path. Layout direction is ignored.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.LayoutDirection

/**
 * Builds the path of an inverted triangle for a shape.
 */
internal object InvertedTrianglePath : (Path, Size, LayoutDirection) -> Unit {

    override fun invoke(path: Path, size: Size, direction: LayoutDirection) {
        invertedTriangle(path, size)
    }

    private fun invertedTriangle(path: Path, size: Size) = path.apply {
        // The path starts at the top-right corner. For a 100×50 size the points are (100,0),
        // (50,50) and (0,0).
        moveTo(size.width, 0F)
        lineTo(x = size.width / 2.0f, y = size.height)
        lineTo(0F, 0F)
    }
}
