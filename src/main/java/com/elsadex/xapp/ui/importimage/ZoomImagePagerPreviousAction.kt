/*
 * Returns a click handler that moves the zoom viewer one image back. It logs the tap, lowers the
 * view model's index, clears and reloads the EXIF map for that image, and updates the
 * compression-loading flag. A coroutine then copies the index into Compose state and animates the
 * pager to that page.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.common.analytics.firebase.ZoomImageCommonButtonKind
import com.elsadex.xapp.model.importimage.ImageState
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callers should offer this only when the index is above 0, because the lowered index is read
 * straight from imageItems.
 */
fun ZoomImagePagerPreviousAction(
    viewModel: ZoomImageViewModel,
    coroutineScope: CoroutineScope,
    pagerState: PagerState,
    currentDisplayIndexState: MutableState<Int>,
): () -> Unit = {
    viewModel.loggingTappedEvent(ZoomImageCommonButtonKind.InfoPrev)
    viewModel.setCurrentIndex(viewModel.currentDisplayIndex - 1)

    viewModel.clearExifDataMap()
    viewModel.getExifDataMap(viewModel.imageItems.value.get(viewModel.currentDisplayIndex))
    if (viewModel.imageItems.value.get(viewModel.currentDisplayIndex).imageState != ImageState.Corrupt) {
        // Corrupt images leave the flag as it was; otherwise loading shows while the compressed
        // image state is still None.
        viewModel.isShowCompressImageLoading = viewModel.imageItems.value.get(viewModel.currentDisplayIndex).compImageState == ImageState.None
    }
    // Sync the displayed index and scroll the pager to it
    coroutineScope.launch {
        // The coroutine reads the index the view model already holds, so the state and the pager
        // follow the step taken above.
        currentDisplayIndexState.value = viewModel.currentDisplayIndex
        pagerState.animateScrollToPage(viewModel.currentDisplayIndex)
    }
}
