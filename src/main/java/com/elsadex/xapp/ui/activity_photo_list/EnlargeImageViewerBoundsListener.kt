/*
 * Records the image's layout coordinates and works out the window-space rectangle the scaled image
 * really covers, centred in its laid-out bounds and clipped to them. Both results go into the two
 * MutableState holders passed in, so any reader of those states sees fresh values after each
 * invocation.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.common.convertDpToPixel
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class EnlargeImageViewerBoundsListener(
    private val scaleWidth: Float,
    private val scaleHeight: Float,
    private val fullScreenImageGestureState: MutableState<LayoutCoordinates?>,
    private val fullScreenActualImageBoundsState: MutableState<Rect?>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        fullScreenImageGestureState.value = coordinates
        val boundsInWindow = coordinates.boundsInWindow()

        // scaleWidth and scaleHeight are rounded to whole numbers before convertDpToPixel turns
        // them into the image's pixel sizes.
        val fullWidthImg = scaleWidth.roundToInt().convertDpToPixel(MainApplication.context)
        val fullHeightImg = scaleHeight.roundToInt().convertDpToPixel(MainApplication.context)

        val centerX = boundsInWindow.center.x
        val centerY = boundsInWindow.center.y

        // Half sizes use integer division before widening to float
        val halfWidth = (fullWidthImg / 2).toFloat()
        val halfHeight = (fullHeightImg / 2).toFloat()

        // Example: bounds 0..1080 wide with centre 540 and halfWidth 600 give left max(0, -60) = 0
        // and right min(1080, 1140) = 1080, so the rectangle never goes past the layout.
        fullScreenActualImageBoundsState.value = Rect(
                max(boundsInWindow.left, centerX - halfWidth),
                max(boundsInWindow.top, centerY - halfHeight),
                min(boundsInWindow.right, centerX + halfWidth),
                min(boundsInWindow.bottom, centerY + halfHeight),
            )
    }
}
