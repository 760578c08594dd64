/*
 * Starts sharing when the active button is Inactive or Info. It logs the tap, hides the exif sheet
 * if shown, marks Share active, and launches the intent returned by shareFile through the activity
 * result launcher.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.importimage.ExifBottomSheetState

internal class ZoomImageShareAction(
    private val viewModel: ZoomImageViewModel,
    private val shareLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
): () -> Unit {
    override fun invoke() {
        if (listOf(
                ZoomImageViewModel.ButtonState.Inactive, ZoomImageViewModel.ButtonState.Info
            ).contains(viewModel.activeButton)
        ) {
            viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.ZoomImage.Share.id)
            if (viewModel.exifBottomSheetState != ExifBottomSheetState.Hidden) {
                viewModel.exifBottomSheetState = ExifBottomSheetState.Hidden
            }
            viewModel.activeButton = ZoomImageViewModel.ButtonState.Share
            // When shareFile returns null, no activity is launched, yet activeButton has already
            // become Share.
            viewModel.shareFile()?.let { intent -> shareLauncher.launch(input = intent) }
        }
    }
}
