/*
 * Hands zoom and pan detection for the enlarged image to detectEnlargeZoomAndPan, passing the view
 * model and the states straight through.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.enlargeImageViewerZoomGesture(
    activityPhotoListViewModel: ActivityPhotoListViewModel,
    zoomedScaleState: MutableState<Float>,
    offsetXState: MutableState<Float>,
    offsetYState: MutableState<Float>,
    isSwipeDownEnabledState: MutableState<Boolean>,
    animateScaleState: State<Float>,
) {
    // This is a single scope with no forEachGesture loop, so the function returns once that call
    // returns.
    awaitPointerEventScope {
        detectEnlargeZoomAndPan(
            activityPhotoListViewModel,
            zoomedScaleState,
            offsetXState,
            offsetYState,
            isSwipeDownEnabledState,
            animateScaleState
        )
    }
}
