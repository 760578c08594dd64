package com.elsadex.xapp.ui.importimage

import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Runs awaitZoomHeaderGesture inside one pointer event scope, suspending until it returns.
 */
suspend fun PointerInputScope.zoomImageHeaderPointerInput(
    viewModel: ZoomImageViewModel,
) = awaitPointerEventScope { awaitZoomHeaderGesture(viewModel) }
