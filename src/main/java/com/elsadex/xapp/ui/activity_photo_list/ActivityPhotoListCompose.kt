/*
 * Shows the zoomed image of the photo list as a full-screen overlay, only while the view model's
 * zoomed flag is set and an image exists. The scale and the offsets live in remembered state that
 * the zoom gesture changes, and the scale is animated before it reaches graphicsLayer. A layout
 * listener records the image's position and size for the other gesture handler, and taps on the
 * background go to a remembered tap action.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.animation.core.animateFloatAsState
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import kotlin.math.roundToInt

/**
 * The enlarged image over the list: pinch zoom and pan, a swipe down or a tap outside the image
 * closes it.
 */
@Composable
fun EnlargeImageViewer(viewModel: ActivityPhotoListViewModel) {
    val image = viewModel.zoomedImage
    // The remembered state below is created only after this check, so each new opening starts
    // again at scale 1 and offset 0.
    if (!viewModel.zoomed || image == null) return
    val zoomedScale = remember { mutableStateOf(1f) }
    val offsetX = remember { mutableStateOf(0f) }
    val offsetY = remember { mutableStateOf(0f) }
    val isSwipeDownEnabled = remember { mutableStateOf(true) }
    // The drawn scale eases toward zoomedScale. The gesture also receives this animated value, so
    // it can work with the size that is currently on screen.
    val animateScale: State<Float> = animateFloatAsState(targetValue = zoomedScale.value, label = "enlargeScale")
    val gestureState: MutableState<LayoutCoordinates?> = remember { mutableStateOf(null) }
    val boundsState: MutableState<Rect?> = remember { mutableStateOf(null) }
    // Keyed on the view model, so the tap handler is rebuilt only when the view model changes.
    val tapAction = remember(viewModel) { EnlargeImageTapAction(viewModel) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.common_background_balck))
            .pointerInput(Unit) { detectTapGestures(onTap = tapAction) },
        contentAlignment = Alignment.Center
    ) {
        // The bitmap's pixel size is divided by the display density to give dp, for example 1080
        // px at density 2.625 gives about 411.4 dp. These sizes reach the bounds listener, which
        // shares the layout coordinates and bounds with the gesture handler.
        Image(
            bitmap = image,
            contentDescription = "",
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .fillMaxSize()
                .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
                .graphicsLayer(scaleX = animateScale.value, scaleY = animateScale.value)
                .onGloballyPositioned(
                    EnlargeImageViewerBoundsListener(
                        image.width / MainApplication.context.resources.displayMetrics.density,
                        image.height / MainApplication.context.resources.displayMetrics.density,
                        gestureState,
                        boundsState
                    )
                )
                .pointerInput(Unit) { enlargeImageViewerGestures(gestureState, boundsState) }
                .pointerInput(Unit) {
                    // One gesture per pass, for as long as the viewer is shown.
                    while (true) {
                        // Each call handles one complete gesture, and the loop starts the next;
                        // the pointerInput(Unit) key keeps this loop running across
                        // recompositions.
                        enlargeImageViewerZoomGesture(viewModel, zoomedScale, offsetX, offsetY, isSwipeDownEnabled, animateScale)
                    }
                }
        )
    }
}
