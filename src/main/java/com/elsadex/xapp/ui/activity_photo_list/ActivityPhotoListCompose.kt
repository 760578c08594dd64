package com.elsadex.xapp.ui.activity_photo_list

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.animation.core.animateFloatAsState
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.ImageInfo
import kotlin.math.roundToInt

/**
 * Photo list: a date header per section, then rows of thumbnails. A tap opens the zoom viewer, or
 * selects the image in select mode; a long press enlarges it in place.
 */
@Composable
fun ActivityPhotoListCompose(viewModel: ActivityPhotoListViewModel) {
    val context = LocalContext.current
    val columns = context.resources.getInteger(R.integer.camera_roll_columns_num)
    val listState = rememberLazyListState()
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The viewer returns the image it showed last, and the list scrolls to that row.
        val index = it.data?.getIntExtra("currentDisplayIndex", 0) ?: 0
        viewModel.scrollToItem(columns, index)
    }
    val zoomImageActivity = remember(launcher) { ZoomImageActivityWithResult(launcher) }

    if (viewModel.isScrollToIndex != -1) {
        LaunchedEffect(viewModel.isScrollToIndex) {
            listState.scrollToItem(viewModel.isScrollToIndex)
            viewModel.isScrollToIndex = -1
        }
    }

    // Copies read here, not in the lazy content, so this screen recomposes when the loader adds to the lists.
    val sections = viewModel.displayImageList.toList().map { it to it.imageInfoList.toList() }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.common_background_white2)),
        state = listState
    ) {
        sections.forEach { (section, imageInfoList) ->
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.padding_16)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CustomText(
                        text = section.date,
                        modifier = Modifier.weight(1f),
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dimensionResource(R.dimen.font_size_14).dpToSp()
                    )
                    if (viewModel.isSelectMode) {
                        Checkbox(checked = section.selected, onCheckedChange = { viewModel.selectSection(section.date) })
                    }
                }
            }
            imageInfoList.chunked(columns).forEach { rowImages ->
                item {
                    Row(horizontalArrangement = Arrangement.Start) {
                        for (j in 0 until columns) {
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                                    .padding(dimensionResource(R.dimen.camera_roll_cell_space))
                            ) {
                                rowImages.getOrNull(j)?.let { info ->
                                    PhotoListImageCell(viewModel, info) { zoomImageActivity.launch(context, info.index) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun PhotoListImageCell(viewModel: ActivityPhotoListViewModel, info: ImageInfo, onOpen: () -> Unit) {
    val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Thumbnails are decoded small, once per file.
    val bitmap = remember(info.filePath, info.isCorrupt.value) {
        if (info.isCorrupt.value) null else Utils.imageFileToBitmap(info.filePath, 256, 256)?.asImageBitmap()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.tl_thumbnail_broken_background))
            .onGloballyPositioned { coordinates.value = it }
            .pointerInput(info) {
                detectTapGestures(
                    onTap = {
                        if (viewModel.isSelectMode) viewModel.selectItem(info) else onOpen()
                    },
                    onLongPress = {
                        val position = coordinates.value?.positionInWindow() ?: androidx.compose.ui.geometry.Offset.Zero
                        viewModel.setEnlargeImage(info, position, coordinates.value?.size ?: IntSize.Zero)
                    }
                )
            }
    ) {
        bitmap?.let {
            Image(bitmap = it, contentDescription = "", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        if (viewModel.isSelectMode) {
            Checkbox(
                checked = info.isSelected.value,
                onCheckedChange = { viewModel.selectItem(info) },
                modifier = Modifier.align(Alignment.TopEnd)
            )
        }
    }
}

/**
 * The enlarged image over the list: pinch zoom and pan, a swipe down or a tap outside the image
 * closes it.
 */
@Composable
fun EnlargeImageViewer(viewModel: ActivityPhotoListViewModel) {
    val image = viewModel.zoomedImage
    if (!viewModel.zoomed || image == null) return
    val zoomedScale = remember { mutableStateOf(1f) }
    val offsetX = remember { mutableStateOf(0f) }
    val offsetY = remember { mutableStateOf(0f) }
    val isSwipeDownEnabled = remember { mutableStateOf(true) }
    val animateScale: State<Float> = animateFloatAsState(targetValue = zoomedScale.value, label = "enlargeScale")
    val gestureState: MutableState<LayoutCoordinates?> = remember { mutableStateOf(null) }
    val boundsState: MutableState<Rect?> = remember { mutableStateOf(null) }
    val tapAction = remember(viewModel) { EnlargeImageTapAction(viewModel) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.common_background_balck))
            .pointerInput(Unit) { detectTapGestures(onTap = tapAction) },
        contentAlignment = Alignment.Center
    ) {
        Image(
            bitmap = image,
            contentDescription = "",
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .fillMaxSize()
                .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
                .graphicsLayer(scaleX = animateScale.value, scaleY = animateScale.value)
                .onGloballyPositioned(
                    EnlargeImageViewerBoundsListener(
                        image.width / MainApplication.context.resources.displayMetrics.density,
                        image.height / MainApplication.context.resources.displayMetrics.density,
                        gestureState,
                        boundsState
                    )
                )
                .pointerInput(Unit) { enlargeImageViewerGestures(gestureState, boundsState) }
                .pointerInput(Unit) {
                    // One gesture per pass, for as long as the viewer is shown.
                    while (true) {
                        enlargeImageViewerZoomGesture(viewModel, zoomedScale, offsetX, offsetY, isSwipeDownEnabled, animateScale)
                    }
                }
        )
    }
}
