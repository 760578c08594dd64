/*
 * Forwards a tap on an image's checkbox to onClickImage, but only when activeButton is Inactive.
 * It holds Check during the callback, so actions with the same guard ignore taps made in the
 * meantime.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

class SelectCheckBoxTapAction(
    private val viewModel: ActivityPhotoListViewModel,
    private val onClickImage: (ImageInfo) -> Unit,
    private val imageInfo: ImageInfo
) {
    operator fun invoke() {
        if (viewModel.activeButton != ActivityPhotoListViewModel.ButtonState.Inactive) {
            return
        }
        viewModel.activeButton = ActivityPhotoListViewModel.ButtonState.Check
        onClickImage(imageInfo)
        viewModel.activeButton = ActivityPhotoListViewModel.ButtonState.Inactive
    }
}
