package com.elsadex.xapp.ui.importimage

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LazyListItemKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.CurrentImageByDate
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageColumnsType
import com.elsadex.xapp.model.importimage.ImportImageNavigationRoute
import com.elsadex.xapp.model.importimage.ImportImageNumOfColsPerRow
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.model.importimage.StateFilters

fun changeImportImageColumns(
    context: Context,
    viewModel: ImportImageViewModel,
    navColumnController: NavHostController,
    currentColumnsType: ImportImageColumnsType,
    changedColumnsType: ImportImageColumnsType,
    listState: LazyListState
) {
    // Nothing changes when the column type is the same, so no navigation or scroll update happens.
    if (currentColumnsType == changedColumnsType) {
        return
    }

    // ImageHandlesByDataListを保持
    val imageHandlesByDateList = viewModel.imagesList.value
    // CurrentObjectHandleを保持
    val currentObjectHandle = viewModel.currentObjectHandle.value
    // CurrentImageByDateを保持
    val currentImageByDate = viewModel.currentImageByDate.value

    // With no images there is no position to keep, so only the column setting is updated.
    if (imageHandlesByDateList.isNullOrEmpty()) {
        LogUtil.log(
            "ImportImageViewHeader", "onClickChangeImportImageColumns",
            "imageHandlesByDateList isNullOrEmpty."
        )
        viewModel.changeImportImageColumns(
            columnsType = changedColumnsType
        )
        return
    }

    // Get scroll index item
    val visibleItemsInfo = listState.layoutInfo.visibleItemsInfo
    // With nothing laid out, no anchor row can be read, so the view switches without restoring the
    // scroll position.
    if (visibleItemsInfo.isEmpty()) {
        LogUtil.log(
            "ImportImageViewHeader", "onClickChangeImportImageColumns",
            "visibleItemsInfo isEmpty."
        )
        // 表示列の設定だけを変える
        viewModel.changeImportImageColumns(
            columnsType = changedColumnsType
        )
        // Under a USB connection the column setting changes without navigating. Other connection
        // types switch the nested route.
        if (CameraConnectWrapper.currentConnectType != ConnectType.KUsb) {
            navColumnController.navigate(if (changedColumnsType == ImportImageColumnsType.Single) {
                ImportImageNavigationRoute.ImportImageSingleList.value
            } else {
                ImportImageNavigationRoute.ImportImageMultipleList.value
            })
        }
        return
    }
    val firstVisibleItemIndex = listState.firstVisibleItemIndex
    val firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset
    LogUtil.log(
        "ImportImageViewHeader", "onClickChangeImportImageColumns",
        "firstVisibleItemIndex=$firstVisibleItemIndex, firstVisibleItemScrollOffset="
                + firstVisibleItemScrollOffset
    )

    // Get current ImportImageTile row index
    val lazyListItemKey = getTargetImportImageLazyListItemKey(listState = listState)
    LogUtil.log(
        "ImportImageViewHeader", "onClickChangeImportImageColumns",
        "targetItemKey=$lazyListItemKey"
    )

    // CurrentImageの TotalIndexを取得
    val indexOfCurrentImageInListByDate =
        getIndexOfCurrentImageInListByDate(
            imageHandlesByDateList = imageHandlesByDateList,
            currentObjectHandle = currentObjectHandle,
            currentImageByDate = currentImageByDate
        )
    LogUtil.log(
        "ImportImageViewHeader", "onClickChangeImportImageColumns",
        "indexOfCurrentImageInListByDate=${indexOfCurrentImageInListByDate ?: "null"}"
    )

    // 列表示を変更する前の、画面左端に現在表示している画像のTotalIndexを取得
    val indexOfLeftmostImageData = getIndexOfLeftmostImageData(
        context = context,
        targetItemKey = lazyListItemKey,
        columnsType = currentColumnsType,
        imageHandlesByDateList = imageHandlesByDateList,
        currentImageByDate = currentImageByDate,
        indexOfCurrentImageInListByDate = indexOfCurrentImageInListByDate
    )
    LogUtil.log(
        "ImportImageViewHeader", "onClickChangeImportImageColumns",
        "indexOfLeftmostImageData=$indexOfLeftmostImageData"
    )

    // 変更する列に対して、Scrollする対象のIndex位置を取得
    val targetIndexOfScrollItem =
        getIndexOfItemByImageDataListIndex(
            context = context,
            viewModel = viewModel,
            targetImageDate = lazyListItemKey.headerText,
            indexOfTargetImageData = indexOfLeftmostImageData,
            columnsType = changedColumnsType,
            imageHandlesByDateList = imageHandlesByDateList,
            currentImageByDate = currentImageByDate,
            indexOfCurrentImageInListByDate = indexOfCurrentImageInListByDate
        )
    LogUtil.log(
        "ImportImageViewHeader", "onClickChangeImportImageColumns",
        "targetIndexOfScrollItem=$targetIndexOfScrollItem"
    )

    // ImportImageViewModelに列が変わってScroll位置を通知, 更新する（画面遷移後、そのScroll位置を保持）
    viewModel.changeImportImageColumns(
        columnsType = changedColumnsType,
        scrollItemIndex = targetIndexOfScrollItem
    )
    // 画面遷移
    navColumnController.navigate(if (changedColumnsType == ImportImageColumnsType.Single) {
        ImportImageNavigationRoute.ImportImageSingleList.value
    } else {
        ImportImageNavigationRoute.ImportImageMultipleList.value
    })
}

/**
 * This picks the key of the row treated as the anchor on screen, skipping a date header or a
 * partly scrolled-off row. It assumes visibleItemsInfo is non-empty and that every key is a
 * LazyListItemKey. Indexes 1 and 2 are read only after the preceding branches make sure enough
 * items exist.
 */
fun getTargetImportImageLazyListItemKey(listState: LazyListState): LazyListItemKey {
    val visibleItemsInfo = listState.layoutInfo.visibleItemsInfo
    // ex) ListIndex 0 ; Header(0) (=[0]), ListIndex 1 ; row(0)-1 (=[1]), ListIndex 2 ; row(1)-2 (=[2])
    when {
        // 現在のRowがHeaderの場合(DateHeaderだけ), 次のItem = width=Max
        (visibleItemsInfo.first().key as LazyListItemKey).isHeader() -> {
            // The item after a leading header is read without checking the size, so a header must
            // never be the only visible item.
            return visibleItemsInfo[1].key as LazyListItemKey
        }

        // 現在のScroll位置がZeroの場合, 最初のItem = width=Max
        listState.firstVisibleItemScrollOffset == 0 -> {
            return visibleItemsInfo.first().key as LazyListItemKey
        }

        // 今のScreen に Itemが一つの場合, 最初のItem = width=Max, Scroll無し
        visibleItemsInfo.size == 1 -> {
            return visibleItemsInfo.first().key as LazyListItemKey
        }

        // Header = itemKey.isHeader が存在するかを確認, 存在する場合、width=Maxのエリアが Header + 2Rowとなる
        (visibleItemsInfo[1].key as LazyListItemKey).isHeader() -> {
            // 今のScreen に itemが ２つの場合, 最初のItem = width=Max, Scroll無し
            if (visibleItemsInfo.size == 2) {
                return visibleItemsInfo.first().key as LazyListItemKey
            } else {
                // ListIndex 2 ; row(1)-2 (=[2]) = width=Max, ListIndex 1 ; row(0)-1 Scrollしています
                return visibleItemsInfo[2].key as LazyListItemKey
            }
        }

        else -> {
            // ListIndex 1 ; row(0)-1 (=[1]) = width=Max, ListIndex 0 ; Header(0) Scrollしています
            return visibleItemsInfo[1].key as LazyListItemKey
        }
    }
}

fun getIndexOfLeftmostImageData(
    context: Context,
    targetItemKey: LazyListItemKey,
    columnsType: ImportImageColumnsType,
    imageHandlesByDateList: List<ImageDataListByDate>,
    currentImageByDate: CurrentImageByDate?,
    indexOfCurrentImageInListByDate: Int?
): Int {
    // In single-column mode each row holds exactly one image, so the row index already is the
    // image index.
    if (columnsType == ImportImageColumnsType.Single) {
        return targetItemKey.listRowIndex
    }

    // The current image index is used only for the header that holds it. When nothing is selected,
    // the first date group is treated as if index 0 were current.
    val currentIndex = if (indexOfCurrentImageInListByDate == null &&
        targetItemKey.headerText == imageHandlesByDateList.first().date) {
        0
    } else if (indexOfCurrentImageInListByDate != null &&
        targetItemKey.headerText == currentImageByDate?.date) {
        // 現在選択中のImageがあるHeaderのみ, CurrentImageのIndexを取得
        indexOfCurrentImageInListByDate
    } else {
        null
    }

    val numOfColsPerRow: ImportImageNumOfColsPerRow =
        getImportImageColumns(
            context = context,
            columnsType = columnsType
        )

    if (currentIndex == null) {
        // When no current image applies to this header, the rows are plain full grids. The
        // leftmost index is cols * row, so 3 columns and row 2 give 6.
        return numOfColsPerRow.cols * targetItemKey.listRowIndex
    }

    // CurrentImageより前のRowに生じる空き枠の数
    val emptyImageData = if ((currentIndex % numOfColsPerRow.cols) != 0) {
        numOfColsPerRow.cols - (currentIndex % numOfColsPerRow.cols)
    } else {
        0
    }
    // 現在の画像があるRowのIndex
    val currentRow = (currentIndex / numOfColsPerRow.cols).let {
        // The count is rounded up whenever the slots before the current image leave a partial row,
        // so the current image starts a new row. Example: 3 columns with currentIndex 4 puts it on
        // row 2, and currentIndex 6 also puts it on row 2.
        if ((currentIndex % numOfColsPerRow.cols) != 0) it + 1 else it
    }
    if (targetItemKey.listRowIndex < currentRow) {
        // 開始位置を算出
        return (targetItemKey.listRowIndex * numOfColsPerRow.cols - emptyImageData).let {
            return@let if (it < 0) 0 else it
        }
    } else if (targetItemKey.listRowIndex == currentRow) {
        // 変更前現在CurrentImageの位置を維持
        return currentIndex
    } else {
        // 開始位置を算出
        return (targetItemKey.listRowIndex * numOfColsPerRow.cols - (numOfColsPerRow.cols - 1) - emptyImageData)
    }
}

fun getIndexOfItemByImageDataListIndex(
    context: Context,
    viewModel: ImportImageViewModel,
    targetImageDate: String,
    indexOfTargetImageData: Int,
    columnsType: ImportImageColumnsType,
    imageHandlesByDateList: List<ImageDataListByDate>,
    currentImageByDate: CurrentImageByDate?,
    indexOfCurrentImageInListByDate: Int?
): Int {
    var indexOfItem = 0

    val numOfColsPerRow =
        getImportImageColumns(
            context = context,
            columnsType = columnsType
        )

    // Each date group adds 1 for its header item, plus its displayed row count when it comes
    // before the target date. The result is a LazyList index matching the new column layout.
    imageHandlesByDateList.forEach {
        indexOfItem++
        var checkIndexOfCurrentImageInListByDate: Int? = null
        var isSelectedFirst: Boolean = false
        // Under a USB connection with no filter active, the first group is not treated as having
        // index 0 selected, unlike the other connection types.
        if (indexOfCurrentImageInListByDate == null &&
            it == imageHandlesByDateList.first() &&
            // Disable table selectionのUsbの場合, CurrentImageのIndex=nullとして扱う
            (CameraConnectWrapper.currentConnectType != ConnectType.KUsb ||
            isAnyFilteringConditions(viewModel = viewModel))
        ) {
            checkIndexOfCurrentImageInListByDate = 0
            isSelectedFirst = true
        } else if (indexOfCurrentImageInListByDate != null &&
            // 現在選択中のImageがあるHeaderのみ, CurrentImageのIndexを取得
            currentImageByDate?.date == it.date
        ) {
            checkIndexOfCurrentImageInListByDate = indexOfCurrentImageInListByDate
        }

        if (it.date != targetImageDate) {
            // ScrollするHeaderの前に居る場合, 前の表示済みのHeaderの合計row数をカウント
            indexOfItem +=
                getNumOfRowsDisplay(
                    item = it,
                    numOfColsPerRow = numOfColsPerRow,
                    currentImageByDate = currentImageByDate,
                    indexOfCurrentImageInListByDate = indexOfCurrentImageInListByDate,
                    isSelectedFirst = isSelectedFirst
                )
        } else {
            // ScrollするHeaderの合計rowカウント + 選択したImageのRowを加える
            if (checkIndexOfCurrentImageInListByDate == null) {
                // 未選択Header
                return indexOfItem + (indexOfTargetImageData / numOfColsPerRow.cols)
            } else {
                // CurrentImageより前のRowに生じる空き枠の数
                val emptyImageData = if ((checkIndexOfCurrentImageInListByDate % numOfColsPerRow.cols) != 0) {
                    numOfColsPerRow.cols - (checkIndexOfCurrentImageInListByDate % numOfColsPerRow.cols)
                } else {
                    0
                }
                if (indexOfTargetImageData < checkIndexOfCurrentImageInListByDate) {
                    // For images before the current one, the padding slots are added so the row
                    // division matches the padded layout. Example: 3 columns, current 4, target 2
                    // gives (2 + 2) / 3 = row 1.
                    return indexOfItem + ((indexOfTargetImageData + emptyImageData) / numOfColsPerRow.cols)
                } else if (indexOfTargetImageData == checkIndexOfCurrentImageInListByDate) {
                    // CurrentImageがあるRow
                    return indexOfItem + (checkIndexOfCurrentImageInListByDate / numOfColsPerRow.cols).let { row ->
                        if ((checkIndexOfCurrentImageInListByDate % numOfColsPerRow.cols) != 0) row + 1 else row
                    }
                } else {
                    // For images after the current one, the division rounds up to account for the
                    // current image's row. Example: 3 columns, current 4, target 5 gives (5 + 2 +
                    // 2) / 3 = row 3.
                    return indexOfItem + ((indexOfTargetImageData + emptyImageData +
                            (numOfColsPerRow.cols - 1)) / numOfColsPerRow.cols)
                }
            }
        }
    }

    // This is reached only if targetImageDate matches no group. The result is then the total count
    // of headers plus rows.
    return indexOfItem
}

@Composable
internal fun ImportImageFilterTagHeader(
    viewModel: ImportImageViewModel,
    navController: NavHostController
) {
    val searchModeInitState by viewModel.viewModelState.collectAsState()
    val filters by viewModel.filtersState.collectAsState()
    val startDate by viewModel.startDate.collectAsState()
    val endDate by viewModel.endDate.collectAsState()

    // Nothing is shown until the search mode has finished initializing.
    if (searchModeInitState != SearchModeInitState.Initialized) {
        return
    }

    // The tag row appears only when filters have not been processed and at least one filtering
    // condition is set.
    if (filters == StateFilters.Unprocessed && isAnyFilteringConditions(viewModel)) {
        val context = LocalContext.current
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(colorResource(id = R.color.common_background_white2))
                .disableSplitMotionEvents(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            viewModel.filterList.value.forEach { filterUiList ->
                when (filterUiList.propertyCode) {
                    // This property code gets a date-range tag built from the collected start and
                    // end dates.
                    54785 -> {
                        addItemFilterTagDate(
                            context = context,
                            viewModel = viewModel,
                            navController = navController,
                            startDate = startDate,
                            endDate = endDate
                        )
                    }

                    // This property code gets a rating tag. Every other code falls through to a
                    // common checkbox tag.
                    54787 -> {
                        addItemFilterTagRating(
                            context = context,
                            viewModel = viewModel,
                            navController = navController,
                            filterItemList = filterUiList.items
                        )
                    }

                    else -> {
                        addItemFilterTagCommonCheckbox(
                            context = context,
                            viewModel = viewModel,
                            navController = navController,
                            propertyCode = filterUiList.propertyCode,
                            filterItemList = filterUiList.items
                        )
                    }
                }
            }
        }
    }
}
