/*
 * Handles a gesture on an image by asking the view model to show it enlarged. It passes the
 * image's current offset and size, read from the states at call time, and then logs a zoom screen
 * event.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

internal class ImageComposeEnlargeLambda(
    private val viewModel: ActivityPhotoListViewModel,
    private val imageInfo: ImageInfo,
    private val imageOffsetDelegate: MutableState<Offset>,
    private val imageSizeDelegate: MutableState<IntSize>,
) : (Offset) -> Unit {

    override fun invoke(childCoordinates: Offset) {
        // Enlarging happens only in select mode and only while activeButton is Inactive; in every
        // other case the call does nothing.
        if (!viewModel.isSelectMode) return

        val flg = viewModel.activeButton

        when (flg) {
            ActivityPhotoListViewModel.ButtonState.Inactive -> {
                viewModel.setEnlargeImage(
                    imageInfo,
                    imageOffsetDelegate.value,
                    imageSizeDelegate.value
                )
                viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoZoomImage6)
            }
            else -> {
                // when Other than the above
            }
        }
    }
}
