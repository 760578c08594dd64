package com.elsadex.xapp.ui.importimage

import android.content.Context
import android.content.Intent
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.ui.compose.isShowToast
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.onClickThumbnailImageBlock(
    viewModel: ImportImageViewModel,
    imageHandlesByDate: ImageDataListByDate,
    index: Int,
    context: Context,
) {
    // Taps after import finishes are ignored.
    if (viewModel.isFinishImportImage) {
        return
    }
    viewModel.showZoomImage = true
    // Stores the item's own index field, not the position within this date group.
    viewModel.currentDisplayIndex = imageHandlesByDate.imageHandles[index].index
    viewModel.currentDisplay = false
    isShowToast().value = false
    viewModel.waitIndicator = false
    viewModel.showIndicator = false

    val intent = Intent(context, ZoomImageViewActivity::class.java)
    // The cast throws unless the context is an ImportImageViewActivity.
    val activity = context as ImportImageViewActivity
    activity.receiveAndZoomLauncher.launch(intent)
}
