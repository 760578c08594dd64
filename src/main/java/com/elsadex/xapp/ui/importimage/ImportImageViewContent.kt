/*
 * Compose layout of the image import screen and of its thumbnail lists. ImportImageViewContent
 * collects the view model's flows once and passes the resulting states down. It hosts two
 * navigation graphs: an outer one switching between the image list and the filtering conditions,
 * and an inner one switching between the one-column and multi-column lists. It also lays the
 * snackbar, kebab menu, bottom selection sheet and cancel confirmation over the screen. Both list
 * forms go through ImportImageGrid, which builds a header item and keyed rows for each date. One
 * image may take a whole row, and the sticky header finds its section through the item keys.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Switch
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LazyListItemKey
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.ui.common.CustomModal
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.model.importimage.CurrentImageByDate
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageColumnsType
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.importimage.ImportImageListPositionData
import com.elsadex.xapp.model.importimage.ImportImageNavigationRoute
import com.elsadex.xapp.model.importimage.ImportImageNumOfColsPerRow
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.ShowSnackbar
import kotlin.jvm.internal.Ref

/**
 * Import screen: header, then the image route (card slots, filter, select-all and the list in one
 * or several columns, with the receive button) or the filtering route; the caller's bottom
 * content closes the column.
 */
@Composable
fun ImportImageViewContent(activity: ImportImageViewActivity, bottomContent: @Composable () -> Unit) {
    val viewModel = activity.viewModel
    // Two controllers: navController moves between the image and filtering routes, and
    // navColumnController between the column layouts. The bottom selection sheet gets the column
    // one so it can switch forms.
    val navController = rememberNavController()
    val navColumnController = rememberNavController()
    val imagesListState = viewModel.imagesList.collectAsState()
    val currentObjectHandleState = viewModel.currentObjectHandle.collectAsState()
    val currentImageByDateState = viewModel.currentImageByDate.collectAsState()
    val selectedNumState = viewModel.selectedNum.collectAsState()
    val slotStatus by viewModel.slotStatus.collectAsState()
    val columnsType by viewModel.columnsType.collectAsState()
    val isResizeMode = viewModel.isResizeMode.collectAsState()
    val resizeRate by viewModel.resizeRate.collectAsState()
    // Shared between the filtering route and the list routes. A Ref keeps one mutable holder
    // across recompositions, and writing it does not itself trigger a recomposition.
    val isLastSelectedComposeFilteringConditions = remember { Ref.BooleanRef() }
    val isAnySelectedThumbnail = remember { Ref.BooleanRef() }
    // Written on every composition, so the filtering route reads the current selection.
    isAnySelectedThumbnail.element = selectedNumState.value > 0
    // Both list states are remembered here, above the NavHosts, so each form keeps its scroll
    // position while its route is left and entered again.
    val multipleListState = rememberLazyListState()
    val singleListState = rememberLazyListState()
    val scaffoldState = rememberScaffoldState()

    // The outer Box lets the overlays after the column be drawn on top of it.
    Box(modifier = Modifier.fillMaxSize()) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.common_background_white2))
    ) {
        ImportImageViewHeader(viewModel)
        // Weight 1 gives the routes all the height left by the header and bottomContent.
        NavHost(
            navController = navController,
            startDestination = ImportImageNavigationRoute.ImportImage.value,
            modifier = Modifier.weight(1f)
        ) {
            // Each visit to the image route is logged before its content is laid out.
            composable(ImportImageNavigationRoute.ImportImage.value) { entry ->
                NavigationRouteLogContent(isLastSelectedComposeFilteringConditions)(entry)
                Column(modifier = Modifier.fillMaxSize()) {
                    ImportImageViewSlotAndFilterHeader(
                        viewModel,
                        { ImportImageViewCardSlotButtons(viewModel, slotStatus) },
                        { ImportImageFilterButton(viewModel, navController, imagesListState.value) },
                        { ImportImageKebabMenu(viewModel) }
                    )
                    ImportImageFilterTagHeader(viewModel, navController)
                    // Starts on the list form that matches the current columnsType.
                    NavHost(
                        navController = navColumnController,
                        startDestination = if (columnsType == ImportImageColumnsType.Single) {
                            ImportImageNavigationRoute.ImportImageSingleList.value
                        } else {
                            ImportImageNavigationRoute.ImportImageMultipleList.value
                        },
                        modifier = Modifier.weight(1f)
                    ) {
                        // The multi-column route receives multipleListState and the one-column
                        // route receives singleListState, so the two forms never share a scroll
                        // position.
                        composable(ImportImageNavigationRoute.ImportImageMultipleList.value) {
                            ImportImageListMultipleContent(
                                viewModel,
                                isLastSelectedComposeFilteringConditions,
                                imagesListState,
                                currentObjectHandleState,
                                currentImageByDateState,
                                multipleListState
                            )(it)
                        }
                        composable(ImportImageNavigationRoute.ImportImageSingleList.value) {
                            ImportImageListSingleContent(
                                viewModel,
                                isLastSelectedComposeFilteringConditions,
                                imagesListState,
                                currentObjectHandleState,
                                currentImageByDateState,
                                singleListState
                            )(it)
                        }
                    }
                    // The resize of the received images: its switch, and its rate, which opens the rate sheet.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimensionResource(R.dimen.padding_16)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CustomText(text = stringResource(R.string._11_01A_028), modifier = Modifier.weight(1f))
                        // The action receives the state object rather than the new checked value,
                        // and it is built and invoked within the same callback.
                        Switch(checked = isResizeMode.value, onCheckedChange = { ImportImageViewResizeSwitchAction(viewModel, isResizeMode)() })
                        // first throws NoSuchElementException when no entry of resizeRateInfoList
                        // has the current rate, so every rate the view model can hold needs an
                        // entry there.
                        CustomText(
                            text = stringResource(viewModel.resizeRateInfoList.first { it.resizeRate == resizeRate }.importTitle),
                            modifier = Modifier
                                .clickable(onClick = ImportImageViewResizeRateAction(viewModel))
                                .padding(dimensionResource(R.dimen.padding_16))
                        )
                    }
                    // Receiving is enabled only while at least one thumbnail is selected.
                    Button(
                        onClick = FooterReceiveAction(activity, viewModel),
                        enabled = selectedNumState.value > 0,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(dimensionResource(R.dimen.padding_16))
                    ) {
                        CustomText(text = stringResource(R.string._11_01A_029))
                    }
                }
            }
            // The filtering route receives the same shared flags, so the list routes know, after
            // it closes, whether it was the last route shown.
            composable(ImportImageNavigationRoute.FilteringConditions.value) {
                FilteringConditionsScreenContent(
                    isLastSelectedComposeFilteringConditions,
                    viewModel,
                    selectedNumState,
                    navController,
                    isAnySelectedThumbnail
                )(it)
            }
        }
        // The caller's content closes the column below the routes.
        bottomContent()
    }
    // The import's notes (its end, complete or stopped) above the footer and the navigation area.
    Box(modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = viewModel.navigationBarHeight.value.dp)) { ComposableSingletonsImportImageViewActivityKt.lambda_2(scaffoldState.snackbarHostState) }
    ShowSnackbar(scaffoldState)
    // Kebab menu and bottom selection sheet lie over the whole screen while they are shown.
    ShowKebabMenu(viewModel, columnsType, viewModel.sortType.collectAsState().value)
    // The bottom sheet gets both list states, so it can position whichever list form it switches
    // to.
    ShowBottomSelectView(LocalContext.current, viewModel, navColumnController, singleListState, multipleListState)
    // Confirmation before the import ends, as the live view end dialog; the view model handles
    // the buttons.
    if (viewModel.isShowConfirmCancel) {
        // The modal view is created once. update sets its type, texts and delegate again on each
        // recomposition while isShowConfirmCancel stays true, and clearing that flag removes the
        // view.
        AndroidView(
            factory = { context -> CustomModal(context) },
            modifier = Modifier.fillMaxSize(),
            update = { modal ->
                modal.type = ModalType.WhiteButton1
                modal.setTitle(modal.context.getString(R.string._11_01D_001))
                modal.setRunBtnText(modal.context.getString(R.string._11_01D_002))
                modal.setCancelBtnText(modal.context.getString(R.string._11_01D_003))
                modal.delegate = viewModel
            }
        )
    }
    }
}

/**
 * Multi-column list: per date a header and rows of thumbnails.
 */
@Composable
fun ImportImageList(
    viewModel: ImportImageViewModel,
    imageHandlesByDateList: List<ImageDataListByDate>,
    currentObjectHandle: Int,
    currentImageByDate: CurrentImageByDate?,
    listState: LazyListState,
) {
    // The column count of the multi-column form comes from getImportImageColumns for the current
    // context.
    ImportImageGrid(viewModel, imageHandlesByDateList, getImportImageColumns(LocalContext.current, ImportImageColumnsType.Multiple), listState, currentObjectHandle, currentImageByDate)
}

/**
 * One-column list: per date a header and one full-width image per row.
 */
@Composable
fun ImportImageListCol1(
    viewModel: ImportImageViewModel,
    imageHandlesByDateList: List<ImageDataListByDate>,
    currentObjectHandle: Int,
    currentImageByDate: CurrentImageByDate?,
    listState: LazyListState,
) {
    // Same grid with a fixed single column.
    ImportImageGrid(viewModel, imageHandlesByDateList, ImportImageNumOfColsPerRow.Col1, listState, currentObjectHandle, currentImageByDate)
}

@Composable
private fun ImportImageGrid(
    viewModel: ImportImageViewModel,
    imageHandlesByDateList: List<ImageDataListByDate>,
    numOfColsPerRow: ImportImageNumOfColsPerRow,
    listState: LazyListState,
    currentObjectHandle: Int,
    currentImageByDate: CurrentImageByDate?,
) {
    val context = LocalContext.current
    val cols = numOfColsPerRow.cols
    // Null when no current image is found in the list; the first-image rule below then decides
    // which image takes a full row.
    val indexOfCurrentImage = getIndexOfCurrentImageInListByDate(imageHandlesByDateList, currentObjectHandle, currentImageByDate)
    // Keys are LazyListItemKey, which the column switch reads back from the visible items.
    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
        imageHandlesByDateList.forEachIndexed { indexOfDateSection, imageHandlesByDate ->
            val date = imageHandlesByDate.date
            // The current image fills a row of its own. Without one the first image of the list
            // does, except on USB without filtering conditions (as getIndexOfItemByImageDataListIndex).
            val isSelectedFirst = indexOfCurrentImage == null && indexOfDateSection == 0 &&
                (CameraConnectWrapper.currentConnectType != ConnectType.KUsb || isAnyFilteringConditions(viewModel))
            // The position, within this date section, of the image that takes a full row; null
            // when this section has none.
            val indexOfExpandImage = when {
                isSelectedFirst -> 0
                indexOfCurrentImage != null && currentImageByDate?.date == date -> indexOfCurrentImage
                else -> null
            }
            // Empty slots before the first image so the expanded image starts a row.
            val offset = indexOfExpandImage?.let { (cols - it % cols) % cols } ?: 0
            // The offset above, worked with 3 columns: expand index 4 gives (3 - 4 % 3) % 3 = 2
            // empty slots, so the image lands in slot 6, the start of the third row. Index 0 or 3
            // gives 0 slots.
            val rows = getNumOfRowsDisplay(imageHandlesByDate, numOfColsPerRow, currentImageByDate, indexOfCurrentImage, isSelectedFirst)
            // The one-column form uses its own header and row composables, but both forms key
            // their items the same way.
            if (numOfColsPerRow == ImportImageNumOfColsPerRow.Col1) {
                // A header key holds true and the date. A row key adds the section's row count and
                // the row index, so rows get new keys whenever the row count changes.
                item(key = LazyListItemKey(true, date)) { ImportImageListCol1DateHeader(imageHandlesByDate, viewModel)(this) }
                for (y in 0 until rows) {
                    item(key = LazyListItemKey(false, date, rows, y)) {
                        ImportImageListRowContent(imageHandlesByDate, y, offset, indexOfExpandImage, viewModel, context, indexOfDateSection)
                    }
                }
            } else {
                item(key = LazyListItemKey(true, date)) { DateSectionHeaderItem(imageHandlesByDate, viewModel)(this, 0) }
                for (y in 0 until rows) {
                    item(key = LazyListItemKey(false, date, rows, y)) {
                        // The offset and the expand index are passed to this row composable inside
                        // Ref holders.
                        ImportImageListRowContent(
                            imageHandlesByDate, y, numOfColsPerRow, Ref.IntRef().apply { element = offset },
                            Ref.ObjectRef<Int?>().apply { element = indexOfExpandImage },
                            viewModel, context, indexOfDateSection
                        )(this)
                    }
                }
            }
        }
    }
}

/**
 * Date of the section at the top of the list, kept above the scrolling rows.
 */
@Composable
fun ImportImageListSectionStickyHeader(viewModel: ImportImageViewModel, listState: LazyListState) {
    val imagesList by viewModel.imagesList.collectAsState()
    // The key of the first visible item names its section.
    if (listState.firstVisibleItemIndex == 0) return
    // Header keys and row keys both carry the section date in headerText. A key of any other type
    // hides the sticky header.
    val key = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.key as? LazyListItemKey ?: return
    // A date that is no longer in the list, for example after filtering, shows no header.
    val section = imagesList.firstOrNull { it.date == key.headerText } ?: return
    // isExpandImage is false here, so the sticky header's checkbox is enabled once initialization
    // is done.
    ImportImageListDateSectionHeader(viewModel, section.date, false, section.selected)
}

/**
 * Header of one shooting date; in the list it selects or releases the whole section.
 */
@Composable
fun ImportImageListDateSectionHeader(
    viewModel: ImportImageViewModel,
    date: String,
    isExpandImage: Boolean,
    isSelected: Boolean,
) {
    val state by viewModel.viewModelState.collectAsState()
    // Every state before Initialized disables the checkbox, and the flag is also passed on to the
    // tap actions.
    val isInitializing = state != SearchModeInitState.Initialized
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.common_background_white2))
            .padding(horizontal = dimensionResource(R.dimen.padding_16)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CustomText(
            text = date,
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.common_text_black2),
            fontSize = dimensionResource(R.dimen.font_size_14).dpToSp()
        )
        // The current isSelected, not the new checked value, decides which action runs: a selected
        // header runs SectionHeaderTapAction, an unselected one SectionHeaderTapAllAction.
        Checkbox(
            checked = isSelected,
            enabled = !isInitializing && !isExpandImage,
            onCheckedChange = {
                if (isSelected) {
                    SectionHeaderTapAction(isInitializing, viewModel, date)()
                } else {
                    SectionHeaderTapAllAction(isInitializing, viewModel, date)()
                }
            }
        )
    }
}

/**
 * One thumbnail with its selection box; full-width cells show the whole image.
 */
@Composable
fun ImportImageListImageCell(
    viewModel: ImportImageViewModel,
    importImageData: ImportImageData,
    showImageAsFullWidth: Boolean,
    positionData: ImportImageListPositionData,
) {
    // Keyed on the handle and imageState, so the thumbnail is fetched again only when the item or
    // its load state changes. A null bitmap leaves only the checkbox in the cell.
    val bitmap = remember(importImageData.handle, importImageData.imageState) {
        // A Corrupt item is not asked for again (as the zoom's getThumbnail): asking sets it back to None.
        if (importImageData.imageState == ImageState.Corrupt) null else viewModel.getThumbnail(importImageData, positionData)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
    ) {
        bitmap?.let {
            // Full-width cells fit the whole image inside the square; grid cells crop it to fill
            // the square.
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = null,
                contentScale = if (showImageAsFullWidth) ContentScale.Fit else ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }
        // The box shows importImageData.selected and sends each change to the view model through
        // selectThumb.
        Checkbox(
            checked = importImageData.selected,
            onCheckedChange = { onCheckedChangeSelected(viewModel, importImageData, it) },
            modifier = Modifier.align(Alignment.TopEnd)
        )
    }
}
