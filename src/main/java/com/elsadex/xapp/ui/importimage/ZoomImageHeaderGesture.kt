/*
 * Follows one pointer gesture from first down until no pointer is pressed, summing pan over every
 * event, and closes the zoom view through onPushBack after logging the swipe.
 */
package com.elsadex.xapp.ui.importimage

import android.annotation.SuppressLint
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import com.elsadex.xapp.common.analytics.firebase.ZoomImageCommonButtonKind
import kotlin.math.abs

/**
 * Closes the zoom view when a single-pointer gesture that moved mostly downward is released.
 */
@SuppressLint("MultipleAwaitPointerEventScopes")
internal suspend fun AwaitPointerEventScope.awaitZoomHeaderGesture(
    viewModel: ZoomImageViewModel
) {
    awaitFirstDown()
    // Once any event carries more than one change, multi stays true, so a gesture that ever used
    // two pointers never closes the view.
    var multi = false
    var x = 0f
    var y = 0f
    do {
        val event = awaitPointerEvent()
        if (event.changes.size > 1) {
            multi = true
        }
        val pan = event.calculatePan()
        x += pan.x
        y += pan.y

        // The gesture counts as downward when total y exceeds the absolute total x. For example, x
        // = -20 and y = 60 qualifies, while x = 80 and y = 60 does not. This is acted on only at a
        // Release event.
        val vertical = abs(x) < y
        if (vertical && !multi && event.type == PointerEventType.Release) {
            viewModel.loggingTappedEvent(
                ZoomImageCommonButtonKind.CloseZoomImageBySwipe
            )
            viewModel.bDismissPopDown = true
            onPushBack(viewModel)
        }
    } while (event.changes.any { it.pressed })
}
