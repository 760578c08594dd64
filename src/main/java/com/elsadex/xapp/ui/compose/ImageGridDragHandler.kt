/*
 * Turns drag moves over a lazy image grid into auto-scrolling and image selection. Each call
 * consumes the pointer change. While the view model reports dragging, the call may launch a
 * coroutine that scrolls the list when the pointer nears the bottom or top edge. It then hit-tests
 * the pointer position, shifted by boxOffset, against viewModel.boxPositions. Forward scrolling
 * stops once the tracked item fits in the viewport or leaves view, and backward scrolling stops at
 * index 0.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import com.elsadex.xapp.common.LazyListItemKey
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ImageGridDragHandler(
    private val viewModel: ActivityPhotoListViewModel,
    private val lazyListState: LazyListState,
    private val pointerInputScope: PointerInputScope,
    private val coroutineScope: CoroutineScope,
    private val displayImageList: List<ImageInfoListByDate>,
    private val imageGridInfo: ImageGridInfo,
    private val boxOffset: MutableState<Offset>
) {
    /**
     * Each step is divided by AUTO_SCROLL_DIFF_FACTOR, so a forward step is at least 10/10 = 1px
     * and a backward step is PHOTO_SIZE/10 = 10px, each followed by a 10ms delay.
     */
    private companion object {
        // 自動スクロールの1回の移動量の最小値(px)
        const val AUTO_SCROLL_START_DIFF = 10
        // 自動スクロールの移動量の分割数
        const val AUTO_SCROLL_DIFF_FACTOR = 10
        // 自動スクロールの間隔(ms)
        const val AUTO_SCROLL_DELAY = 10L
        const val AUTO_SCROLL_BACK_DELAY = 10L
        // 写真セルの大きさ(px)
        const val PHOTO_SIZE = 100
    }

    /** SCROLL */
    private suspend fun autoScrollForward(
        lazyListState: LazyListState,
        last: LazyListItemInfo
    ) {
        // This is how far the item overhangs the viewport end: offset 900, size 200 and end 1000
        // give 100, so each step scrolls 10px; diff is computed once, so the step stays fixed for
        // the loop.
        var diff = last.size + last.offset - lazyListState.layoutInfo.viewportEndOffset
        // A barely overhanging item gets the minimum of 10, so it still scrolls 1px per step
        // instead of 0.
        if (diff < AUTO_SCROLL_START_DIFF) {
            diff = AUTO_SCROLL_START_DIFF
        }
        while (true) {
            // Stops once the tracked item no longer extends past the viewport end or has scrolled
            // out of the visible items.
            val current = lazyListState.layoutInfo.visibleItemsInfo.find { it.index == last.index }
            // The item is looked up again on each pass because `last` is a snapshot taken before
            // scrolling began.
            if (current == null || !isItemReached(current) || isScrollForward(lazyListState, current)) {
                break
            }
            lazyListState.scrollBy(diff.toFloat() / AUTO_SCROLL_DIFF_FACTOR)
            delay(AUTO_SCROLL_DELAY)
        }
    }

    private suspend fun autoScrollBackward(lazyListState: LazyListState) {
        val beforeOffset = -PHOTO_SIZE
        // beforeOffset is negative while firstVisibleItemScrollOffset is never negative, so this
        // loop runs until the list reaches index 0.
        while (
            beforeOffset < lazyListState.firstVisibleItemScrollOffset &&
            !isScrollBackward(lazyListState)
        ) {
            lazyListState.scrollBy(-PHOTO_SIZE.toFloat() / AUTO_SCROLL_DIFF_FACTOR)
            delay(AUTO_SCROLL_BACK_DELAY)
        }
    }

    /**
     * True while the item's bottom edge lies past viewportEndOffset.
     */
    private fun isItemReached(last: LazyListItemInfo): Boolean =
        last.offset + last.size > lazyListState.layoutInfo.viewportEndOffset

    /**
     * True only when every item is visible and the given item ends inside the viewport.
     */
    private fun isScrollForward(lazyListState: LazyListState, last: LazyListItemInfo): Boolean =
        lazyListState.layoutInfo.totalItemsCount == lazyListState.layoutInfo
            .visibleItemsInfo.size && last.size + last.offset <= lazyListState.layoutInfo.viewportEndOffset

    private fun isScrollBackward(lazyListState: LazyListState): Boolean =
        lazyListState.firstVisibleItemIndex == 0

    operator fun invoke(change: PointerInputChange, delta: Offset) {
        // The change is consumed even when viewModel.isDragging is false.
        change.consume()
        if (viewModel.isDragging) {
            val dragOffset = change.position
            /** scroll */
            val totalItem = lazyListState.layoutInfo.totalItemsCount
            val visibleItem = lazyListState.layoutInfo.visibleItemsInfo.size
            // if item not full display
            if (totalItem != visibleItem) {
                // This is the height of the pointer input area, in the same local coordinates as
                // change.position.
                val height = pointerInputScope.size.height

                if (delta.y > 0) {
                    val lastItem = lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()
                    if (lastItem != null) {
                        /** scroll down */
                        val isNotReachBottom =
                            lazyListState.layoutInfo.totalItemsCount - 1 != lastItem.index
                        // Scrolls forward when the pointer is within one item height of the
                        // bottom; with height 1000 and item size 150, that means y > 850.
                        if (isNotReachBottom && dragOffset.y > height - lastItem.size) {
                            // Each qualifying move launches a new coroutine, and each one ends on
                            // its own loop condition.
                            coroutineScope.launch {
                                autoScrollForward(lazyListState, lastItem)
                            }
                        }
                    }
                } else if (delta.y < 0) {
                    val firstItem = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()
                    if (firstItem != null) {
                        /** scroll up */
                        val isNotReachTop = lazyListState.firstVisibleItemIndex != 0
                        // Scrolls backward when the pointer is above the bottom edge of the first
                        // visible item.
                        if (isNotReachTop &&
                            dragOffset.y < firstItem.offset + firstItem.size
                        ) {
                            coroutineScope.launch {
                                autoScrollBackward(lazyListState)
                            }
                        }
                    }
                }
            }
            /** DRAG */
            val offset = Offset(
                dragOffset.x + boxOffset.value.x,
                dragOffset.y + boxOffset.value.y
            )
            // This needs at least one visible item, and that item's key must be a LazyListItemKey.
            val firstOffset = lazyListState.layoutInfo.visibleItemsInfo.first().key as LazyListItemKey
            val item = displayImageList.find { it.date == firstOffset.headerText }
            // This is the index of the first image in the first visible row; row 2 with 4 columns
            // reads element 8 of that date's list, and if no date matches, the index falls back to
            // 0.
            val position = item?.imageInfoList?.get(firstOffset.listRowIndex * imageGridInfo.columnMaxNum)?.index ?: 0
            for (boxPostion in viewModel.boxPositions) {
                // Boxes for images before the first visible row are skipped.
                if (position <= boxPostion.index) {
                    // The bounds are inclusive on both axes.
                    if (boxPostion.offset.x <= offset.x && offset.x <= boxPostion.offset.x + boxPostion.size.x
                        && boxPostion.offset.y <= offset.y && offset.y <= boxPostion.offset.y + boxPostion.size.y
                    ) {
                        // Only the first matching box is selected, and the loop stops there.
                        viewModel.selectItems(boxPostion.index)
                        break
                    }
                }
            }
        }
    }
}
