/*
 * Runs one loop per gesture over the image, reading pointer events until every pointer has lifted
 * and then starting again. A single-finger release is consumed only when its window position falls
 * inside the rectangle stored in fullScreenActualImageBoundsState. Multi-finger events and
 * releases outside that rectangle pass through untouched.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.layout.LayoutCoordinates

internal suspend fun PointerInputScope.enlargeImageViewerGestures(
    fullScreenImageGestureState: MutableState<LayoutCoordinates?>,
    fullScreenActualImageBoundsState: MutableState<Rect?>,
) {
    forEachGesture {
        awaitPointerEventScope {
            do {
                val event: PointerEvent = awaitPointerEvent()

                val localOffset = event.changes[0].position

                // The stored bounds are in window space, so the local position is mapped through
                // the recorded coordinates. Until any coordinates are recorded, the position falls
                // back to Offset.Zero.
                val position =
                    fullScreenImageGestureState.value?.localToWindow(localOffset)
                        ?: Offset.Zero

                if (event.changes.size == 1) {
                    val change = event.changes[0]

                    // Consume a single-pointer release that lands inside the image bounds
                    if (change.changedToUp()) {
                        if (position.isInsideImage(fullScreenActualImageBoundsState.value)) {
                            // Consuming the change marks it, so other handlers that check
                            // consumption skip this release.
                            change.consume()
                        }
                    }
                }
            } while (event.changes.any { it.pressed })
        }
    }
}

/**
 * True when the position lies within the shown image; with no bounds yet, nothing is inside.
 */
private fun Offset.isInsideImage(bounds: Rect?): Boolean = bounds?.contains(this) == true
