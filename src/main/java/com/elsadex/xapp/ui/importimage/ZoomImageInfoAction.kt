/*
 * Opens the information view only while the active button is Inactive or Info and the image viewer
 * page has not changed; otherwise the tap does nothing.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.analytics.firebase.ZoomImageCommonButtonKind

internal class ZoomImageInfoAction(
    private val viewModel: ZoomImageViewModel,
): () -> Unit {
    override fun invoke() {
        if (listOf(ZoomImageViewModel.ButtonState.Inactive, ZoomImageViewModel.ButtonState.Info).contains(viewModel.activeButton)
        ) {
            if (viewModel.isChangedCurrentPageForImageViewer) {
                return
            }
            // Clears the exif page-change flag and marks Info active before logging and calling
            // onPushInformation.
            viewModel.isChangedCurrentPageForExifViewer = false
            viewModel.activeButton = ZoomImageViewModel.ButtonState.Info
            viewModel.loggingTappedEvent(ZoomImageCommonButtonKind.Information)
            onPushInformation(viewModel)
        }
    }
}
