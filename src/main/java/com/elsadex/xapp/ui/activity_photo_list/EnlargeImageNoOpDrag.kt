/*
 * Gives the enlarged image a drag callback that takes each pointer change and offset and does
 * nothing with them, so drags there have no effect.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

private object EnlargeImageNoOpDrag : (PointerInputChange, Offset) -> Unit {
    // Drag events are ignored
    private fun onDrag(change: PointerInputChange, offset: Offset) {
    }

    override fun invoke(p1: PointerInputChange, p2: Offset) = onDrag(p1, p2)
}
