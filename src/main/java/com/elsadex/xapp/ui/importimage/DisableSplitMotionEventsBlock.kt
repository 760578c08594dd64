package com.elsadex.xapp.ui.importimage

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.jvm.internal.Ref

// Tracks the first pressed pointer and consumes events of any other pointer until it is released.
private suspend fun PointerInputScope.disableSplitMotionEventsBlock() {
    // -1 means no pointer is tracked; any pressed pointer may claim it.
    val currentId: Ref.LongRef = Ref.LongRef()
    currentId.element = -1
    awaitPointerEventScope {
        while (true) {
            // Initial pass sees events before children, so consumed changes never reach them.
            val event: PointerEvent = awaitPointerEvent(pass = PointerEventPass.Initial)
            for (change in event.changes) {
                if (change.pressed && currentId.element == -1L) {
                    currentId.element = change.id.value
                } else if (!change.pressed && currentId.element == change.id.value) {
                    // Release of the tracked pointer frees the slot for the next press.
                    currentId.element = -1
                } else if (change.id.value != currentId.element && currentId.element != -1L) {
                    // Events of other pointers are consumed while one pointer is tracked.
                    change.consume()
                }
            }
        }
    }
}

/**
 * Lets only one pointer at a time reach this element and its children.
 */
fun Modifier.disableSplitMotionEvents(): Modifier = pointerInput(Unit) { disableSplitMotionEventsBlock() }
