package com.elsadex.xapp.ui.importimage

import android.content.Context
import android.content.Intent
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.CurrentImageByDate
import com.elsadex.xapp.model.importimage.ImportImageColumnsType
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.liveview.CameraControlActivity
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hides the toast of the import screens if one is showing.
 */
fun closeToast() {
    if (isShowToast.value) {
        isShowToast.value = false
    }
}

/**
 * Takes the button lock of the import screen; false when another button action is running.
 */
fun lockButton(activity: ImportImageViewActivity): Boolean = activity.lockButton.withLock {
    if (activity.buttonExecFlag) {
        false
    } else {
        activity.buttonExecFlag = true
        true
    }
}

/**
 * Releases the button lock taken by lockButton.
 */
fun unlockButton(activity: ImportImageViewActivity) {
    activity.lockButton.withLock {
        activity.buttonExecFlag = false
    }
}

/**
 * The list screen shown now: filtered (or filtered and empty) when filters are set, else the
 * one-column or three-column list.
 */
fun getScreenID(viewModel: ImportImageViewModel): ScreenKind = when {
    viewModel.getNumOfSelectedFilterSections() > 0 && viewModel.importImageDataListIsEmpty() -> ScreenKind.ImportImageFilteredEmpty
    viewModel.getNumOfSelectedFilterSections() > 0 -> ScreenKind.ImportImageFiltered
    viewModel.columnsType.value == ImportImageColumnsType.Single -> ScreenKind.ImportImage1Column
    else -> ScreenKind.ImportImage3Column
}

/**
 * Logs the list screen that is shown again, e.g. after a menu or a sub screen closed.
 */
fun loggingCommonScreenEvent(viewModel: ImportImageViewModel, isWithoutSameScreenID: Boolean) {
    viewModel.loggingScreenEvent(getScreenID(viewModel), true, isWithoutSameScreenID)
}

/**
 * Opens the zoom viewer on the tapped thumbnail.
 */
fun onClickThumbnailImage(
    context: Context,
    viewModel: ImportImageViewModel,
    importImageData: ImportImageData,
    imageHandlesByDate: ImageDataListByDate,
    index: Int,
) {
    LogUtil.log("ImportImageViewActivity", "onClickThumbnailImage", "handle=${importImageData.handle}, index=$index")
    CoroutineScope(Dispatchers.Main).launch {
        onClickThumbnailImageBlock(viewModel, imageHandlesByDate, index, context)
    }
}

/**
 * Opens the zoom viewer on the image shown as current; nothing happens if it is no longer listed.
 */
fun onClickCurrentThumbnailImage(context: Context, viewModel: ImportImageViewModel, currentImageByDate: CurrentImageByDate) {
    val imageHandlesByDate = viewModel.imagesList.value.firstOrNull { it.date == currentImageByDate.date } ?: return
    val index = imageHandlesByDate.imageHandles.indexOfFirst { it.handle == currentImageByDate.imageHandles.handle }
    if (index < 0) return
    onClickThumbnailImage(context, viewModel, currentImageByDate.imageHandles, imageHandlesByDate, index)
}

/**
 * Starts receiving the selected images on the receive screen.
 */
fun onClickReceiveImage(context: Context, viewModel: ImportImageViewModel) {
    val activity = context as ImportImageViewActivity
    viewModel.isShowReceiveImage = true
    closeToast()
    activity.receiveAndZoomLauncher.launch(Intent(context, ReceiveImageViewActivity::class.java))
}

/**
 * Selects or releases one thumbnail.
 */
fun onCheckedChangeSelected(viewModel: ImportImageViewModel, importImageData: ImportImageData, checked: Boolean) {
    viewModel.selectThumb(importImageData, checked)
}

/**
 * Opens the resize rate selection.
 */
fun onClickResizeRateSelect(viewModel: ImportImageViewModel) {
    viewModel.setShowResizeRateSelect(true)
}

/**
 * Turns resizing of received images on or off.
 */
fun onClickResizeSwitch(viewModel: ImportImageViewModel, isResize: Boolean) {
    viewModel.setResizeMode(isResize)
}

/**
 * True when any filtering condition is set.
 */
fun isAnyFilteringConditions(viewModel: ImportImageViewModel): Boolean = viewModel.getNumOfSelectedFilterSections() > 0

/**
 * Opens live view unless the view model blocks it (it then shows the reason itself). The result
 * comes back to gerContentForLiveView.
 */
fun moveToLiveViewActivity(activity: ImportImageViewActivity, viewModel: ImportImageViewModel) {
    if (viewModel.isMovableToLiveView()) return
    viewModel.isTransitionLiveView = true
    viewModel.initLiveView()
    activity.gerContentForLiveView.launch(
        Intent(activity, CameraControlActivity::class.java)
            .putExtra(IntentKeyCameraControl.PRODUCT_NAME.value, viewModel.getProductName())
            .putExtra(IntentKeyCameraControl.FW_VERSION.value, viewModel.getFirmwareVersion())
            .putExtra("CameraViewBack", viewModel.isCameraViewBack)
    )
}
