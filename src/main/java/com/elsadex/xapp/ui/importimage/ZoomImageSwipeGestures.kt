/*
 * Closes the zoomed image view when a single finger swipes downward and lifts, using two identical
 * handlers. Each handler waits for a first touch and adds up the pan of every pointer event until
 * no pointer stays pressed. On a qualifying release it logs the swipe, sets bDismissPopDown and
 * calls onPushBack.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope

import com.elsadex.xapp.common.analytics.firebase.ZoomImageCommonButtonKind

import kotlin.math.abs

// 一本指で下方向へスワイプして離した場合、拡大表示を閉じる.
internal suspend fun PointerInputScope.detectCorruptImageSwipe(viewModel: ZoomImageViewModel) {
    awaitPointerEventScope {
        awaitFirstDown()

        // Once a second pointer appears, this stays true for the rest of the gesture, so closing
        // stays blocked.
        var bIsMultipleTouch = false
        var offsetX = 0f
        var offsetY = 0f
        do {
            val event: PointerEvent = awaitPointerEvent()
            if (event.changes.size > 1) {
                bIsMultipleTouch = true
            }
            val dragAmount = event.calculatePan()

            offsetX += dragAmount.x
            offsetY += dragAmount.y

            // Requires a net downward drag larger than the horizontal drift: offsets (30, 80)
            // close, but (90, 80) or (10, -80) do not.
            if (abs(offsetX) < offsetY && bIsMultipleTouch.not() && event.type == PointerEventType.Release) {
                viewModel.loggingTappedEvent(ZoomImageCommonButtonKind.CloseZoomImageBySwipe)
                viewModel.bDismissPopDown = true
                onPushBack(viewModel)
            }
        } while (event.changes.any { it.pressed })
    }
}

// 一本指で下方向へスワイプして離した場合、拡大表示を閉じる.
internal suspend fun PointerInputScope.detectHifImageSwipe(viewModel: ZoomImageViewModel) {
    awaitPointerEventScope {
        awaitFirstDown()

        var bIsMultipleTouch = false
        var offsetX = 0f
        var offsetY = 0f
        do {
            val event: PointerEvent = awaitPointerEvent()
            if (event.changes.size > 1) {
                bIsMultipleTouch = true
            }
            val dragAmount = event.calculatePan()

            offsetX += dragAmount.x
            offsetY += dragAmount.y

            // Same rule as the other handler: a single finger, a downward and mostly vertical
            // drag, checked on release.
            if (abs(offsetX) < offsetY && bIsMultipleTouch.not() && event.type == PointerEventType.Release) {
                viewModel.loggingTappedEvent(ZoomImageCommonButtonKind.CloseZoomImageBySwipe)
                viewModel.bDismissPopDown = true
                onPushBack(viewModel)
            }
        } while (event.changes.any { it.pressed })
    }
}
