/*
 * Paints a translucent dark overlay over the whole draw area and cuts two circular openings into
 * it, one at the camera-setting position and one at the activity-record position. Offsets and
 * radii are read from the view model on each draw, so the openings follow whatever values it holds
 * when the canvas redraws.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.AppMainViewModel

class ActivityLogBalloonDrawer(private val context: Context,
                               private val viewModel: AppMainViewModel,
                               private val blendColor: Color,
                               private val blendMode: BlendMode
) : (DrawScope)-> Unit {

    override fun invoke(drawScope: DrawScope) {
        drawScope.drawContext.canvas.nativeCanvas.apply {
            // Draw on a separate layer so the blended circles cut holes into the overlay
            val checkPoint = saveLayer(null, null)

            // Fills the full DrawScope size, with the colour resolved from a resource through the
            // Context on each call.
            drawScope.drawRect(Color(context.getColor(R.color.camera_setting_navigation_background_translucent_black)))

            drawScope.drawCircle(
                color = blendColor,
                center = viewModel.offsetCameraSettingHollow,
                radius = viewModel.radiusCameraSettingHollow,
                blendMode = blendMode
            )

            drawScope.drawCircle(
                color = blendColor,
                center = viewModel.offsetActivityRecordHollow,
                radius = viewModel.radiusActivityRecordHollow,
                blendMode = blendMode
            )

            // Composites the layer back onto the canvas; it must pair with the saveLayer above, or
            // later drawing on this canvas would stay on the offscreen layer.
            restoreToCount(checkPoint)
        }
    }
}
