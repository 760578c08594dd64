/*
 * Follows one pointer gesture on the enlarged image, from the first down until every pointer is
 * lifted, and updates the scale and offset state that the caller owns. Pinching multiplies the
 * scale, kept within 1 to 4, and panning moves the image only while it is zoomed in. A downward
 * swipe closes the enlarged view, but only if the gesture never had more than one pointer. Events
 * with several pointers are consumed.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel.ButtonState
import kotlin.math.abs

internal suspend fun AwaitPointerEventScope.detectEnlargeZoomAndPan(
    viewModel: ActivityPhotoListViewModel,
    zoomedScale: MutableState<Float>,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
    isSwipeDownEnabled: MutableState<Boolean>,
    animateScale: State<Float>,
) {
    awaitFirstDown()
    var pan = Offset.Zero
    // Holds the previous scale. When animateScale moves away from it, the pinch tap is logged, and
    // zoomIn makes sure this happens only once per gesture.
    var zoomChange = animateScale.value

    var zoomIn = false
    var boolRotation = false

    do {
        val event = awaitPointerEvent()
        if (event.changes.size > 1) boolRotation = true
        val panChange = event.calculatePan()
        pan += panChange

        if (animateScale.value != zoomChange) {
            if (!zoomIn) {
                viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.EnlargeImage.PinchInOut.id)
                zoomIn = true
            }
        }
        zoomChange = zoomedScale.value
        // Example: a scale of 3 with a zoom factor of 2 gives 6, which is clamped to 4, and a
        // scale of 1 with a factor of 0.5 stays at 1.
        zoomedScale.value = (zoomedScale.value * event.calculateZoom()).coerceIn(1f, 4f)

        if (zoomedScale.value > 1f) {
            if (panChange.x > 0f || panChange.x < 0f) {
                offsetX.value += panChange.x
                offsetY.value += panChange.y
            }

            if (isSwipeDownEnabled.value == true) {
                // The view closes only if the total pan since the first down points more down than
                // sideways, for example x = -20 and y = 50, no event had two or more pointers, and
                // this event is a release. While zoomed in, isSwipeDownEnabled must also be true.
                if (abs(pan.x) < pan.y && !boolRotation && event.type == PointerEventType.Release) {
                    viewModel.zoomed = false
                    viewModel.activeButton = ButtonState.Inactive
                    viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoList3)
                }
            }
        } else {
            if (abs(pan.x) < pan.y && !boolRotation && event.type == PointerEventType.Release) {
                viewModel.zoomed = false
                viewModel.activeButton = ButtonState.Inactive
                viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoList3)
            }
        }

        if (event.changes.size > 1) {
            event.changes.forEach {
                it.consume()
            }
        }

    } while (event.changes.any { it.pressed })
}
