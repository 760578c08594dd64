/*
 * Handles a tap on one image. The tap offset is ignored, and onClickImage runs with the bound
 * image only while the view model's activeButton is Inactive.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.ui.geometry.Offset
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

internal class ImageComposeClickLambda(
    private val viewModel: ActivityPhotoListViewModel,
    private val onClickImage: (ImageInfo) -> Unit,
    private val imageInfo: ImageInfo,
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        val flg = viewModel.activeButton
        // Any other button state drops the tap without effect.
        when (flg) {
            ActivityPhotoListViewModel.ButtonState.Inactive -> {
                onClickImage(imageInfo)
            }
            else -> {
                // when Other than the above
            }
        }
    }
}
