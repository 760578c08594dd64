/*
 * Turns a Density into a pixel offset: horizontally, the midpoint between the scaled icon width
 * and the maximum width, minus diff; vertically, the top padding plus half the spare height.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class EnlargeImageOffset(
    private val iconScaleWidth: Float,
    private val maxSize: DpSize,
    private val diff: Int,
    private val iconScaleHeight: Float,
    private val iconPaddingTopPx: Int
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {

        // width
        val maxSizeWidth = with(density) {
            maxSize.width.toPx()
        }
        // When the icon is wider, the offset clamps to the maximum width; for example, icon 100 px
        // and maximum 300 px gives 200 minus diff.
        val offsetX = if (iconScaleWidth > maxSizeWidth) {
            maxSizeWidth.roundToInt() - diff
        } else {
            (iconScaleWidth + 0.5f * (maxSizeWidth - iconScaleWidth)).roundToInt() - diff
        }

        // height
        val maxSizeHeight = with(density) {
            maxSize.height.toPx()
        }
        // A taller icon leaves no spare height, so only the padding applies.
        val offsetY = if (iconScaleHeight > maxSizeHeight) {
            iconPaddingTopPx
        } else {
            iconPaddingTopPx + (0.5f * (maxSizeHeight - iconScaleHeight)).roundToInt()
        }
        return IntOffset(offsetX, offsetY)
    }
}
