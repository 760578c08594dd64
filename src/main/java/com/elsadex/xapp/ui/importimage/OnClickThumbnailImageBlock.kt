/*
 * Handles a tap on a thumbnail. It records which image to show and clears the toast and indicator
 * flags. It then opens ZoomImageViewActivity through the activity's result launcher. The context
 * must be an ImportImageViewActivity, or the cast throws.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import android.content.Intent
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.ui.compose.isShowToast
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.onClickThumbnailImageBlock(
    viewModel: ImportImageViewModel,
    imageHandlesByDate: ImageDataListByDate,
    index: Int,
    context: Context,
) {
    // Taps are ignored once the import has finished.
    if (viewModel.isFinishImportImage) {
        return
    }
    viewModel.isShowZoomImage = true
    // Stores the image's own index field, not its position within this date group.
    viewModel.currentDisplayIndex = imageHandlesByDate.imageHandles[index].index
    viewModel.isCurrentDisplay = false
    isShowToast.value = false
    viewModel.isWaitIndicator = false
    viewModel.isShowIndicator = false

    val intent = Intent(context, ZoomImageViewActivity::class.java)
    val activity = context as ImportImageViewActivity
    activity.receiveAndZoomLauncher.launch(intent)
}
