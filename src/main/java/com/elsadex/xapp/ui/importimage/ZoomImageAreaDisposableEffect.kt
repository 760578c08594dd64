/*
 * When the effect is disposed, syncs the view model with the page the pager now shows and resets
 * the zoom state of the pages on either side. The displayed index changes and its image is
 * requested only when the current page differs from the one already recorded. Any compressed-image
 * loading indicator is cleared at that point. The neighbouring pages then go back to scale 1, zero
 * offset and both edge page-change flags off, so they open unzoomed when swiped back to.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.DisposableEffectResult

import com.elsadex.xapp.common.LogUtil
import com.google.accompanist.pager.PagerState

class ZoomImageAreaDisposableEffect(
    private val pagerState: PagerState,
    private val viewModel: ZoomImageViewModel,
    private val maps: Map<Int, ZoomScaleInfo>,
) : DisposableEffectResult {
    override fun dispose() {
        LogUtil.log("ZoomImageCompose", "ZoomImageArea", "ページスクロール完了　カレント:${pagerState.currentPage}")
        // Dispose is treated as the end of a page scroll, so the drag flag is cleared here.
        viewModel.isImageViewDragging = false

        if (viewModel.imageItems.value.isNotEmpty()) {
            // pagerState.currentPage is used directly as an index into imageItems, so it must be
            // below the list size whenever the list is not empty.
            val item = viewModel.imageItems.value[pagerState.currentPage]
            // Comparing the item's own index rather than the page number keeps a repeated dispose
            // on the same page from re-requesting its image.
            if (viewModel.currentDisplayIndex != item.index) {
                viewModel.currentDisplayIndex = item.index

                // 現在表示されている画像のみ再リクエスト
                viewModel.requestImage(item.handle)

                // ローディング中の場合にはローディングを取り消す
                if (viewModel.isShowCompressImageLoading) {
                    viewModel.isShowCompressImageLoading = false
                }
            }
        }

        // 前のページ
        val prevPageNo = pagerState.currentPage - 1
        // The keys check skips pages that have no entry, for example page -1 when the current page
        // is 0, or the page after the last one.
        if (maps.keys.contains(prevPageNo)) {
            maps[prevPageNo]?.zoomViewScale?.value = 1f
            maps[prevPageNo]?.offsetX?.value = 0f
            maps[prevPageNo]?.offsetY?.value = 0f
            maps[prevPageNo]?.scrollLeftChangeEnabled?.value = false
            maps[prevPageNo]?.scrollRightChangeEnabled?.value = false
        }

        // 次のページ
        val nextPageNo = pagerState.currentPage + 1
        if (maps.keys.contains(nextPageNo)) {
            maps[nextPageNo]?.zoomViewScale?.value = 1f
            maps[nextPageNo]?.offsetX?.value = 0f
            maps[nextPageNo]?.offsetY?.value = 0f
            maps[nextPageNo]?.scrollLeftChangeEnabled?.value = false
            maps[nextPageNo]?.scrollRightChangeEnabled?.value = false
        }
    }
}
