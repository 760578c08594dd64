package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LazyListItemKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TextAlpha
import com.elsadex.xapp.common.TextAlphaThreshold
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.onClick
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val DEFAULT_COLUMN_MAX_NUM = 3

/**
 * Image grid (with header)
 * @param viewModel Activity viewModel
 * @param imageGridInfo Image grid info
 */
@Composable
fun ImageGridAssociatedWithItem(
    viewModel: ActivityPhotoListViewModel,
    imageGridInfo: ImageGridInfo
) {
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    if (viewModel.isFinished) {
        LogUtil.log("ImageGridCompose", "ImageGridAssociatedWithItem", "isFinish.")
    }

    val imageInfoListByDateList = viewModel.displayImageList.toList()
    // Each day's rows are copied here (without the lock), not read in the lazy content, so the grid recomposes when the
    // loader adds to a day.
    val imageRowsByDate = imageInfoListByDateList.map { chunkedValidImage(it.imageInfoList.toList(), imageGridInfo.columnMaxNum) }

    Box (modifier = Modifier
        .fillMaxWidth()
        .background(colorResource(id = R.color.common_background_white2))) {
        // A pending scroll request uses -1 as "none". The request is reset after scrolling so it
        // is not replayed.
        if (viewModel.isScrollToIndex != -1) {
            // Keyed on the view model, so the effect runs once for as long as this branch stays
            // composed. A request made while it stays composed won't trigger another scroll.
            LaunchedEffect(viewModel) {
                listState.scrollToItem(viewModel.isScrollToIndex, 0)
                viewModel.isScrollToIndex = -1
            }
        }

        val boxOffsetState = remember { mutableStateOf(Offset.Zero) }
        var boxOffset by boxOffsetState

        // Image grid
        var modifier = Modifier.fillMaxSize()
        // In select mode the grid makes room for the footer, and a drag across the photos chooses
        // the range between the photo it started on and the one under the finger.
        if (viewModel.isSelectMode == true) {
            modifier = modifier
                .padding(bottom = dimensionResource(id = R.dimen.activity_photo_list_footer_height))
                .pointerInput(imageInfoListByDateList) {
                    detectDragGestures(
                        onDragStart = ImageGridDragLambda(viewModel, listState, imageInfoListByDateList, imageGridInfo, boxOffsetState),
                        onDragEnd = CancelSelectItemsLambda1(viewModel),
                        onDragCancel = CancelSelectItemsLambda2(viewModel),
                        onDrag = ImageGridDragHandler(viewModel, listState, this, coroutineScope, imageInfoListByDateList, imageGridInfo, boxOffsetState)::invoke
                    )
                }
        }
        Box(modifier = modifier) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .onGloballyPositioned {
                        boxOffset = it.positionInRoot()
                    },
                state = listState
            ) {
                // Loop for date
                imageInfoListByDateList.forEachIndexed { dateIndex, imageInfoListByDate ->
                    // Split a line for each image object
                    val imageList = imageRowsByDate[dateIndex]
                    val imageRowDataSize = imageList.size

                    // For date headers
                    item(key = LazyListItemKey(true, imageInfoListByDate.date)) {
                        ImageGridHeader(imageInfoListByDate, viewModel, imageInfoListByDate.selected)
                    }
                    // Lists that are part of the date
                    imageList.forEachIndexed { index, imageInfoList ->
                        item(key = LazyListItemKey(headerText = imageInfoListByDate.date, listRowNum = imageRowDataSize, listRowIndex = index)) {
                            ImageRowContents(viewModel, imageInfoList, imageGridInfo)
                        }
                    }
                }
            }
        }

        // For overlay date header
        if (imageInfoListByDateList.isNotEmpty()) {
            OverlayImageGridHeader(viewModel, imageInfoListByDateList, listState)
        }
    }
}

/**
 * Date header to display above the image grid
 * @param viewModel Activity viewModel
 * @param imageInfoListByDate Image information for each date
 */
@Composable
internal fun ImageGridHeader(
    imageInfoListByDate: ImageInfoListByDate,
    viewModel: ActivityPhotoListViewModel,
    isSelected: Boolean
) {
    val context = LocalContext.current
    val brush = Brush.verticalGradient(
        colors = listOf(
            colorResource(id = R.color.transparent),
            colorResource(id = R.color.transparent),
        )
    )
    // Box for background
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(brush = brush),
        contentAlignment = Alignment.CenterStart,
    ) {
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensionResource(id = R.dimen.padding_16)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        )
        {
            CustomText(
                text = Utils.getDisplaySectionDate(context, imageInfoListByDate.date),
                color = colorResource(id = R.color.activity_photo_list_header_text),
                fontSize = dimensionResource(id = R.dimen.activity_photo_list_text_font_size).dpToSp(),
                fontWeight = FontWeight.Bold
            )
            if (viewModel.isSelectMode) {
                val interactionSource = remember { MutableInteractionSource() }
                Image(
                    painter = painterResource(
                        id = if (isSelected) R.drawable.icon_check_circle_onimage_fill else R.drawable.icon_check_circle_onimage_unselected
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.icon_size_24))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = {
                                MainApplication.debounceClicks { ImageGridHeaderTapAction(viewModel, imageInfoListByDate)() }
                            }
                        )
                )
            }
        }
    }
}

/**
 * Date header to overlay above list area
 */
@Composable
private fun OverlayImageGridHeader(
    viewModel: ActivityPhotoListViewModel,
    imageInfoListByDateList: List<ImageInfoListByDate>,
    listState: LazyListState
) {
    val context = LocalContext.current
    // For switching display text and alpha
    var rememberHeaderText by remember { mutableStateOf("") }
    // Alpha value for text
    var rememberHeaderTextAlpha by remember { mutableStateOf(TextAlpha.Alpha0.value) }

    // This is written during composition, so the header stays hidden until the next scroll update
    // sets a new alpha.
    if (viewModel.isShowIndicator) {
        // Hide the header while the indicator is displayed
        rememberHeaderTextAlpha = TextAlpha.Alpha0.value
    }

    val fontColor = colorResource(id = R.color.common_white)
    val fontColorR = fontColor.red
    val fontColorG = fontColor.green
    val fontColorB = fontColor.blue
    // The dark gradient is drawn only while the text is visible, so a fully faded header leaves no
    // band.
    val brush = if (rememberHeaderTextAlpha == TextAlpha.Alpha0.value) {
        Brush.verticalGradient(
            colors = listOf(
                colorResource(id = R.color.transparent),
                colorResource(id = R.color.transparent),
            )
        )
    } else {
        Brush.verticalGradient(
            colors = listOf(
                colorResource(id = R.color.black_overlay),
                colorResource(id = R.color.transparent),
            )
        )
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(brush = brush),
        contentAlignment = Alignment.CenterStart,
    ) {
        // Rebuilds the white text color with the current alpha so the date fades along with the
        // scroll.
        val color = androidx.compose.ui.graphics.Color(fontColorR, fontColorG, fontColorB, alpha = rememberHeaderTextAlpha)
        // Date header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.import_image_overlay_header_height))
                .padding(horizontal = dimensionResource(R.dimen.padding_16)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CustomText(
                text = Utils.getDisplaySectionDate(context, rememberHeaderText),
                color = color,
                fontSize = dimensionResource(id = R.dimen.activity_photo_list_text_font_size).dpToSp(),
                fontWeight = FontWeight.Bold
            )

            if (viewModel.isSelectMode) {
                // Uses the date currently shown in the overlay. If no date matches, the box shows
                // as unselected.
                val isSelected = imageInfoListByDateList.find { it.date == rememberHeaderText }?.selected ?: false
                val imageResource = if (isSelected) R.drawable.icon_check_circle_onimage_fill else R.drawable.icon_check_circle_onimage_unselected
                val interactionSource = remember { MutableInteractionSource() }
                Image(
                    painter = painterResource(id = imageResource),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.icon_size_24))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = {
                                MainApplication.debounceClicks { OverlayHeaderTapAction(viewModel, mutableStateOf(rememberHeaderText))() }
                            }
                        ),
                    alpha = rememberHeaderTextAlpha
                )
            }
        }
    }

    // Check scroll status of list and update date header display
    CheckUpdatesToAlphaChangeHeader(
        listState,
        checkUpdatesToAlphaChangeHeader = { text, alpha ->
            // Update header
            rememberHeaderText = text
            rememberHeaderTextAlpha = alpha
        }
    )
}

/**
 * Display contents on one line
 * @param viewModel Activity viewModel
 * @param imageInfoList List of image objects to draw on one line
 * @param imageGridInfo Grid information
 */
@Composable
internal fun ImageRowContents(
    viewModel: ActivityPhotoListViewModel,
    imageInfoList: List<ImageInfo>,
    imageGridInfo: ImageGridInfo
) {
    val columnMaxNum = imageGridInfo.columnMaxNum
    val rowSpace = imageGridInfo.rowSpace

    imageGridInfo.imageRow {
        imageInfoList.forEachIndexed { index, valueImageInfo ->
            Box(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .align(Alignment.CenterVertically),
            ) {
                imageGridInfo.imageBox {
                    // Display image and input processing
                    ImageCompose(viewModel, valueImageInfo) { info ->
                        if (!viewModel.isFinished) {
                            imageGridInfo.onClick(info)
                        }
                    }
                }
            }

            // A spacer follows every cell except the last of a full row. In a short row the last
            // real cell also gets one, because filler cells follow it.
            if (index < imageInfoList.lastIndex || imageInfoList.size < columnMaxNum) {
                // (Fill) On one line, spaces are put between the cells
                // (Arranged) For the last element that does not have a space on the right, always put a space
                Spacer(modifier = Modifier.size(rowSpace))
            }
        }

        // Pads a short row with empty weighted boxes so its cells keep the same width as in full
        // rows. For example, 1 image with 3 columns adds 2 fillers.
        val loop = columnMaxNum - imageInfoList.size
        repeat(loop) { loopIndex ->
            // No cells
            Box(modifier = Modifier
                .fillMaxSize()
                .weight(1f)
            )

            // Spacers go only between fillers, so the row's right edge has no trailing gap.
            if (loopIndex < columnMaxNum - imageInfoList.size - 1) {
                Spacer(modifier = Modifier.size(rowSpace))
            }
        }
    }
}

/////////////////////////////////////////////////////////////////////////////////
/// Cells
/////////////////////////////////////////////////////////////////////////////////

/**
 * Display individual images
 * @param viewModel Activity viewModel
 * @param imageInfo Image information
 * @param onClickImage Processing to be performed when clicking an image
 */
@Composable
fun ImageCompose(
    viewModel: ActivityPhotoListViewModel,
    imageInfo: ImageInfo,
    onClickImage: (ImageInfo) -> Unit
) {
    val thumbnailState = remember { mutableStateOf<ImageBitmap?>(null) }
    var thumbnailImage by thumbnailState
    var filePath by remember { mutableStateOf("") }
    val brokenState = remember { mutableStateOf(false) }
    var isBrokenImage by brokenState

    // Content scale of the thumbnail; Crop fills the cell with the center portion of the image
    var balloonArea = ContentScale.Crop

    // Execution unit of LaunchedEffect
    // ImageCompose は毎回呼び出されるので、LaunchedEffect は毎回登録されるが、
    // LaunchedEffect は別の imageInfo.filePath が渡されるまで再実行されない。
    LaunchedEffect(imageInfo.filePath, imageInfo.isCorrupt.value) {
        // Do not use the image of the previous file name.
        if (filePath != imageInfo.filePath) {
            // Clears the old bitmap and broken flag so a recycled cell never shows another file's state.
            thumbnailImage = null
            isBrokenImage = false
        }
        // Save the file name that you were working on
        filePath = imageInfo.filePath

        // With a bitmap already shown, only a later corrupt flag can replace it. That case is
        // handled in the else branch.
        if (thumbnailImage == null) {
            // Exit if it's broken
            if (isBrokenImage) return@LaunchedEffect

            // When all broken images are loaded
            if (imageInfo.isCreatedThumbnail.value && imageInfo.isCorrupt.value) {
                // Broken is only declared after the thumbnail pass has finished, so pending images
                // keep their spinner.
                isBrokenImage = true
                return@LaunchedEffect
            }

            if (imageInfo.filePath.isEmpty()) {
                // Generate nothing if you don't know which file to generate
                return@LaunchedEffect
            }
            // If the file does not exist, perform a listing update and the image will not be displayed.
            if (!File(imageInfo.filePath).exists()) {
                // Refresh the list to abort drawing
                viewModel.removeImageInfo(imageInfo)
                return@LaunchedEffect
            }

            // A cache hit sets the bitmap at once. On a miss the thumbnail is made on the IO thread
            // (and cached), or the image is marked broken.
            val bitmap = MainApplication.memoryCache.get(imageInfo.filePath)
            if (bitmap != null) {
                thumbnailImage = bitmap.asImageBitmap()
            } else {
                withContext(Dispatchers.IO) {
                    // Collect and load images that do not exist in the memory cache
                    loadImageThumbnail(imageInfo, viewModel, thumbnailState, brokenState)
                }
            }
        } else {
            if (imageInfo.isCorrupt.value) {
                thumbnailImage = null
                isBrokenImage = true
            }
        }
    }

    // Each resource string is split on underscores, and element 1 is matched inside the path. The
    // string must contain at least one underscore, or the index throws.
    val textCalculated = stringResource(id = R.string._31_16_032).split("_")
    val textTimelapse = stringResource(id = R.string._31_16_033).split("_")
    if (imageInfo.filePath.contains(textCalculated[1]) || imageInfo.filePath.contains(textTimelapse[1])) {
        balloonArea = ContentScale.Fit
    }

    if (thumbnailImage == null) {
        // Display gray screen when no image is created
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(color = colorResource(id = R.color.thumbnail_cell_background))
                .onClick {
                    // Taps on a placeholder are ignored while the thumbnail is still pending or
                    // broken.
                    if (imageInfo.isCreatedThumbnail.value && !isBrokenImage) {
                        onClickImage(imageInfo)
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            if (!imageInfo.isCreatedThumbnail.value) {
                // Display only processing circle if not loaded
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = colorResource(
                        id = R.color.progress_indicator_back_gray_import_init
                    ),
                    strokeWidth = 4.dp
                )
            } else if (isBrokenImage) {
                // If the image is broken after it has been generated, display an icon.
                Image(
                    painter = painterResource(id = R.drawable.icon_image_corruption),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    colorFilter = ColorFilter.tint(
                        color = colorResource(id = R.color.tl_thumbnail_broken_icon)
                    )
                )
            }
        }

        if (viewModel.isSelectMode) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
            ) {
                SelectCheckBox(imageInfo, onClickImage, viewModel)
            }
        }
    } else {
        // Display thumbnails

        // Image coordinates (upper left corner)
        var imageOffset by remember { mutableStateOf(Offset.Zero) }
        // Image size
        var imageSize by remember { mutableStateOf(IntSize.Zero) }

        // Prepare the bitmap before drawing
        thumbnailImage!!.prepareToDraw()

        Box(
            modifier = Modifier
                .onGloballyPositioned { layoutCoordinates ->
                    // Record the position and size of this cell
                    val positionInRoot = layoutCoordinates.positionInRoot()
                    // The cell size is stored as an IntOffset of width and height.
                    val size = IntOffset(layoutCoordinates.size.width, layoutCoordinates.size.height)
                    // One entry per image index. Later layouts only refresh its position, and the
                    // size from the first layout is kept.
                    val index = viewModel.boxPositions.indexOfFirst { it.index == imageInfo.index }
                    if (index == -1) {
                        viewModel.boxPositions.add(BoxInfo(imageInfo.index, positionInRoot, size))
                    } else if (viewModel.boxPositions[index].offset != positionInRoot) {
                        viewModel.boxPositions[index].offset = positionInRoot
                    }
                }
        ) {
            val image = thumbnailImage!!

            Image(
                bitmap = image,
                contentDescription = "",
                // Corresponds to the thumbnail cell size
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(colorResource(id = R.color.common_background_true_balck))
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onLongPress = {
                                if (!viewModel.isFinished) {
                                    // Passes window coordinates, unlike boxPositions, which uses
                                    // root coordinates.
                                    ImageComposeEnlargeLambda(viewModel, imageInfo, mutableStateOf(imageOffset), mutableStateOf(imageSize))(it)
                                }
                            },
                            onTap = {
                                if (!viewModel.isFinished) {
                                    ImageComposeClickLambda(viewModel, onClickImage, imageInfo)(it)
                                }
                            }
                        )
                    }
                    .onGloballyPositioned { coordinates ->
                        imageOffset = coordinates.positionInWindow()
                        imageSize = coordinates.size
                    },
                contentScale = balloonArea
            )


            val painterResource = if (imageInfo.isStill) {
                // Still image
                val filePath = imageInfo?.filePath?.lowercase(Locale.ROOT)
                // Matches by suffix only, case-insensitively. Any other still image gets no badge.
                if (filePath?.endsWith("raf") == true) {
                    // RAW image icon
                    painterResource(id = R.drawable.ic_icon_raw_onimage)
                } else {
                    // Jpeg image...No icon needed
                    null
                }
            } else {
                // Video
                painterResource(id = R.drawable.icon_movie_onimage)
            }
            // Display icon
            painterResource?.let {
                Image(
                    painter = painterResource,
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(
                            dimensionResource(
                                R.dimen.tl_icon_movie_onimage_padding
                            )
                        )
                        .size(
                            dimensionResource(
                                R.dimen.tl_icon_movie_onimage_size
                            )
                        )
                )
            }

            if (viewModel.isSelectMode) {
                SelectCheckBox(imageInfo, onClickImage, viewModel)
            }
        }
    }
}
@Composable
private fun SelectCheckBox(imageInfo: ImageInfo, onClickImage: (ImageInfo) -> Unit, viewModel: ActivityPhotoListViewModel) {
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .size(dimensionResource(R.dimen.import_image_select_box_size))
            .clickable(
                onClick = {
                    MainApplication.debounceClicks { SelectCheckBoxTapAction(viewModel, onClickImage, imageInfo)() }
                    },
                interactionSource = interactionSource,
                indication = null
            )
            .padding(start = dimensionResource(id = R.dimen.padding_8), top = dimensionResource(id = R.dimen.padding_8)),
        contentAlignment = Alignment.TopStart
    ) {
        // Processing for the checkbox itself
        Image(
            painter = painterResource(
                id = if (imageInfo.isSelected.value) R.drawable.icon_check_circle_onimage_fill else R.drawable.icon_check_circle_onimage_unselected
            ),
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(R.dimen.import_image_icon_size))
        )
    }
}
/////////////////////////////////////////////////////////////////////////////////
/// Cells
/////////////////////////////////////////////////////////////////////////////////

/**
 * Convert to a list split at the maximum number of columns in the grid
 * @param imageInfoList Image information list for each date
 * @param columnMaxNum Number of columns in the grid
 */
private fun chunkedValidImage(imageInfoList: List<ImageInfo>, columnMaxNum: Int): List<List<ImageInfo>> {
    // Temporary list for storage
    var subList = mutableListOf<ImageInfo>()
    val chunkedList = mutableListOf<MutableList<ImageInfo>>()
    var counter = 0
    for (index in imageInfoList.indices) {
        // The loop only visits valid indices, so this break never triggers.
        if (imageInfoList.lastIndex < index) break
        subList.add(imageInfoList[index])
        // The counter is incremented before the comparison. A columnMaxNum of 0 or less never
        // matches, so everything lands in one row.
        if (++counter == columnMaxNum) {
            // Store in list of lists
            chunkedList.add(subList)
            // Reset for reloading temporary list
            subList = mutableListOf()
            counter = 0
        }
    }

    // Keeps the short final row. Without this step, images past the last full multiple would be
    // dropped.
    if (subList.isNotEmpty()) {
        // Add the remaining elements that did not fill a whole row
        chunkedList.add(subList)
    }
    return chunkedList.toList()
}

/**
 * Check for updates from the list and update the date header accordingly
 * @param lazyListState List status
 * @param checkUpdatesToAlphaChangeHeader Updated date information
 */
@Composable
private fun CheckUpdatesToAlphaChangeHeader(
    lazyListState: LazyListState,
    checkUpdatesToAlphaChangeHeader: (headerText: String, alpha: Float) -> Unit
) {
    var headerText by remember{ mutableStateOf("") }
    var headerTextAlpha by remember{ mutableStateOf(TextAlpha.Alpha100.value) }
    var newHeaderText = ""
    var newHeaderTextAlpha = TextAlpha.Alpha100.value

    // Recomputed on every scroll frame but only flips true when the first visible item's date or
    // computed alpha differs from the last applied pair. The new pair is stashed in plain locals
    // so the collector below can read what the derivation saw.
    val isUpdateHeaderText by remember {
        derivedStateOf {

            val firstVisibleElementInfo = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()
                ?: return@derivedStateOf false
            val firstElementOffset = firstVisibleElementInfo.offset
            // Every item in the grid is created with a LazyListItemKey, so this cast holds as long
            // as the list builder keeps that rule.
            val firstElementKey = firstVisibleElementInfo.key as LazyListItemKey
            val firstHeaderText = firstElementKey.headerText
            // When a date header itself is at the top, the overlay is hidden so it doesn't
            // duplicate the real header.
            val firstHeaderTextAlpha = if (firstElementKey.isHeader) {
                // If it's a date header, do nothing
                TextAlpha.Alpha0.value
            } else {
                // Judgement from the remaining number of lines
                val threshold = firstElementKey.listRowNum - (firstElementKey.listRowIndex + 1)
                convertThresholdToAlpha(threshold, firstElementOffset, firstVisibleElementInfo)
            }

            if (headerText != firstHeaderText || headerTextAlpha != firstHeaderTextAlpha) {
                // Only update text and alpha values
                newHeaderText = firstHeaderText
                newHeaderTextAlpha = firstHeaderTextAlpha
                true
            } else {
                false
            }
        }
    }

    // Keyed on the list state, so the collector lives as long as this list. The pending pair is
    // emitted with the flag, so a newer pair is still applied while the flag stays true.
    LaunchedEffect(lazyListState) {
        snapshotFlow { if (isUpdateHeaderText) newHeaderText to newHeaderTextAlpha else null }.collect { update ->
            if (update != null) {
                // Recording the applied pair here makes the derivation compare against what the
                // header last showed, not against what it computed.
                headerText = newHeaderText
                headerTextAlpha = newHeaderTextAlpha
                checkUpdatesToAlphaChangeHeader(newHeaderText, newHeaderTextAlpha)
            }
        }
    }
}

/**
 * Convert threshold (remaining number of lines) to alpha value
 * @param threshold Margin
 * @param firstElementOffset First element offset
 * @param firstVisibleElementInfo First element info
 */
private fun convertThresholdToAlpha(
    threshold: Int,
    firstElementOffset: Int,
    firstVisibleElementInfo: LazyListItemInfo
): Float {
    // Full opacity until the last row of a date is at the top. Then the alpha steps down as more
    // of that row scrolls off. Checks run from the largest hidden share to the smallest, so the
    // first match wins.
    return when {
        threshold != 0 -> {
            // See if the remaining number of items is 0
            TextAlpha.Alpha100.value
        }
        // The offset of a partly scrolled-out item is negative
        firstElementOffset * -1 > firstVisibleElementInfo.size * TextAlphaThreshold.Threshold70.value -> {
            TextAlpha.Alpha0.value
        }
        firstElementOffset * -1 > firstVisibleElementInfo.size * TextAlphaThreshold.Threshold60.value -> {
            TextAlpha.Alpha20.value
        }
        firstElementOffset * -1 > firstVisibleElementInfo.size * TextAlphaThreshold.Threshold45.value -> {
            TextAlpha.Alpha40.value
        }
        firstElementOffset * -1 > firstVisibleElementInfo.size * TextAlphaThreshold.Threshold30.value -> {
            TextAlpha.Alpha60.value
        }
        firstElementOffset * -1 > firstVisibleElementInfo.size * TextAlphaThreshold.Threshold15.value -> {
            TextAlpha.Alpha80.value
        }
        else -> TextAlpha.Alpha99.value
    }
}
