/*
 * Handles each emitted page index for the zoom viewer. It logs the index and marks both
 * page-changed flags on the view model when the pager is mid-scroll. It then asks the view model
 * for the shown page's image if that image is not yet cached.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ExifBottomSheetState
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.google.accompanist.pager.PagerState

import kotlinx.coroutines.flow.FlowCollector

internal class PageChangeCollector(
    private val pagerState: PagerState,
    private val viewModel: ZoomImageViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        LogUtil.log("ZoomImageCompose", "ZoomImageMain", "ページ切り替え Current[${value}]")
        if (pagerState.isScrollInProgress) {
            viewModel.isChangedCurrentPageForImageViewer = true
            viewModel.isChangedCurrentPageForExifViewer = true
        }
        // While the exif sheet is not hidden, the image-viewer flag is cleared, even if it was set
        // just above.
        if (viewModel.exifBottomSheetState != ExifBottomSheetState.Hidden) {
            if (viewModel.isChangedCurrentPageForImageViewer) {
                viewModel.isChangedCurrentPageForImageViewer = false
            }
        }

        // 表示中のページの画像がキャッシュされていない場合、画像を再要求する.
        if (viewModel.imageItems.value.isNotEmpty()) {
            // The emitted value indexes imageItems directly, so it must be below the list size.
            val item: ImportImageData = viewModel.imageItems.value[value]
            if (viewModel.currentDisplayIndex == item.index && item.compImageState != ImageState.Cached) {
                viewModel.requestImage(item.handle)
            }
        }
    }
}
