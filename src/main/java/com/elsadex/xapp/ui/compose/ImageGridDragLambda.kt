/*
 * Starts a drag selection in the photo grid. While activeButton is Inactive, it moves the touch
 * point into the coordinate space of the recorded box positions and finds the image in the first
 * visible row. It then takes the first box at or after that image that contains the point. That
 * box's image becomes the drag start and is passed to selectItem. Setting activeButton to Check
 * makes later calls return at once until the state changes again.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.elsadex.xapp.common.LazyListItemKey
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

internal class ImageGridDragLambda(
    private val viewModel: ActivityPhotoListViewModel,
    private val lazyListState: LazyListState,
    private val displayImageList: List<ImageInfoListByDate>,
    private val imageGridInfo: ImageGridInfo,
    private val boxOffsetDelegate: MutableState<Offset>,
) : (Offset) -> Unit {

    override fun invoke(childCoordinates: Offset) {

        val flag = viewModel.activeButton

        when (flag) {
            // 処理を中断
            ActivityPhotoListViewModel.ButtonState.Check -> return
            ActivityPhotoListViewModel.ButtonState.Inactive -> {
                // Adds the container's offset so the point can be compared with the offsets in
                // boxPositions.
                val dragStartOffset = Offset(
                    childCoordinates.x + boxOffsetDelegate.value.x,
                    childCoordinates.y + boxOffsetDelegate.value.y
                )

                // The first visible item's key carries its date header and its row index within
                // that date.
                val imageList =
                    lazyListState.layoutInfo.visibleItemsInfo.first().key as LazyListItemKey

                val header = displayImageList.find {
                    it.date == imageList.headerText
                }

                val appear = imageList.listRowIndex

                // Row index times column count gives the row's first image; for row 2 with 4
                // columns this is imageInfoList[8]. With no matching header, the lower bound falls
                // back to 0.
                val appearLineImage =
                    header?.imageInfoList?.get(appear * imageGridInfo.columnMaxNum)

                val listTopImageIndex = appearLineImage?.index ?: 0
                // The flags are set before the scan, so they stay set even when no box contains
                // the point.
                viewModel.isDragging = true
                viewModel.activeButton = ActivityPhotoListViewModel.ButtonState.Check
                var image: ImageInfo? = null

                loop@ for (box in viewModel.boxPositions) {
                    // リストの先頭写真から見て対象のボックス内だったら
                    if (listTopImageIndex <= box.index &&
                        (box.offset.x <= dragStartOffset.x && dragStartOffset.x <= box.offset.x + box.size.x) &&
                        (box.offset.y <= dragStartOffset.y && dragStartOffset.y <= box.offset.y + box.size.y)
                    ) {
                        // Flattens every date group so the box index can be looked up across all
                        // dates.
                        val imageList = ArrayList<ImageInfo>()
                        displayImageList.forEach {
                            imageList.addAll(it.imageInfoList)
                        }
                        image = imageList.find { it.index == box.index }

                        // ドラッグ開始した写真があった場合
                        if (image != null) {
                            // ドラッグ開始indexを保持
                            viewModel.startDragIndex = image.index
                            // 最初のindexを選択するかチェック
                            viewModel.startIndexChecked = !image.isSelected.value
                            // 最初のindexを選択
                            viewModel.selectItem(image)
                        }
                        // Only the first containing box counts, even when no image has its index.
                        break@loop
                    }
                }
            }
            else -> {
                // when Other than the above
            }
        }
    }
}
