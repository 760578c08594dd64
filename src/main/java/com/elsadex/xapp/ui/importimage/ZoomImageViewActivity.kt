/*
 * Shows import, timeline and phone images full screen in a horizontal pager, under a header with
 * back, share, print and information buttons, with an information sheet, a loading indicator and a
 * modal. ZoomImageViewActivity takes a starting index from its intent, draws ZoomImageViewContent
 * and waits on closeZoomImage and endState; both go through finishZoomImage, which stops image
 * loading on the IO dispatcher and then returns the index shown. ZoomImageViewContent keeps one
 * ZoomScaleInfo per page and one scrollEnabled flag that page gestures write and the pager reads.
 * Each page that becomes current is made the view model's current index and has its image
 * requested, and ZoomImagePage redraws when that image's compImageState changes.
 */
package com.elsadex.xapp.ui.importimage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BottomSelectIntentKeyResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ExifBottomSheetState
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.ui.common.BackGroundView
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.theme.XAppTheme
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Closes the zoom viewer; the activity answers with the image shown last.
 */
fun onPushBack(viewModel: ZoomImageViewModel) {
    // Only raises the flag; the activity's collector on closeZoomImage does the closing through
    // finishZoomImage.
    viewModel.closeZoomImage.value = true
}

/**
 * Shows or hides the image information sheet.
 */
fun onPushInformation(viewModel: ZoomImageViewModel) {
    // Opening first loads the sheet's data for the image at currentDisplayIndex, then sets
    // Collapsed; any state but Hidden, Collapsed or other, closes it to Hidden.
    viewModel.exifBottomSheetState = if (viewModel.exifBottomSheetState == ExifBottomSheetState.Hidden) {
        viewModel.setDisplayExifDataSource()
        viewModel.getExifDataMap(viewModel.imageItems.value[viewModel.currentDisplayIndex])
        ExifBottomSheetState.Collapsed
    } else {
        ExifBottomSheetState.Hidden
    }
    // Either way the button is freed afterwards.
    viewModel.activeButton = ZoomImageViewModel.ButtonState.Inactive
}

/**
 * Full-screen viewer of the import, timeline and photo-list images. Starters may pass the image
 * index as "currentDisplayIndex"; the result carries the index shown last under the same key.
 */
class ZoomImageViewActivity : BaseAppCompatActivity() {
    val className: String = javaClass.simpleName

    /**
     * viewModels() ties the view model to this activity and keeps it across configuration changes.
     */
    val viewModel: ZoomImageViewModel by viewModels()

    /**
     * Makes finishZoomImage run once, whichever of back, closeZoomImage or endState comes first.
     */
    private var isClosing = false

    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Marks Back as the pressed button, then closes through the same flag as the header's
            // back button.
            viewModel.activeButton = ZoomImageViewModel.ButtonState.Back
            onPushBack(viewModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(className, "onCreate", "start")
        // Without the extra the view model keeps its own index; 0 is only getIntExtra's default
        // and is not reached once hasExtra is true.
        if (intent.hasExtra("currentDisplayIndex")) {
            viewModel.setCurrentIndex(intent.getIntExtra("currentDisplayIndex", 0))
        }
        onBackPressedDispatcher.addCallback(onBackPressAction)
        // Checked once here; instaxInstalled is then read for the print app sheet.
        viewModel.checkInstaxInstalled()

        setContent {
            XAppTheme {
                ZoomImageViewContent(viewModel)
            }
        }

        lifecycleScope.launch {
            // Only a true value closes.
            viewModel.closeZoomImage.collect { if (it) finishZoomImage() }
        }
        lifecycleScope.launch {
            // Only ErrorClose ends the screen; other end states are left to the rest of the
            // screen.
            viewModel.endState.collect { if (it == ZoomImageViewModel.EndState.ErrorClose) finishZoomImage() }
        }
    }

    private fun finishZoomImage() {
        if (isClosing) return
        isClosing = true
        lifecycleScope.launch {
            // Loading is stopped off the main thread, and the result is set and finish called only
            // after that stop returns.
            withContext(Dispatchers.IO) { viewModel.stopLoadImageCoroutine() }
            // The result is always RESULT_OK, with the index shown last under the same key
            // onCreate reads.
            setResult(Activity.RESULT_OK, Intent().putExtra("currentDisplayIndex", viewModel.currentDisplayIndex))
            finish()
        }
    }
}

/**
 * Lays out the pager, header, information sheet, indicator and modal, and ties the share and print
 * launchers and the page changes to the view model.
 */
@Composable
private fun ZoomImageViewContent(viewModel: ZoomImageViewModel) {
    val context = LocalContext.current
    val items by viewModel.imageItems.collectAsState()
    // Clamped so a stale index fits: index 7 with 5 items starts on page 4, and an empty list
    // starts on 0.
    val pagerState = rememberPagerState(initialPage = viewModel.currentDisplayIndex.coerceIn(0, maxOf(items.size - 1, 0)))
    // Each page's zoom; the pager takes no swipe while a page is zoomed in.
    val maps = remember { mutableMapOf<Int, ZoomScaleInfo>() }
    // Shared by all pages: their gesture handling writes it and the pager reads it as
    // userScrollEnabled.
    val scrollEnabled = remember { mutableStateOf(true) }
    // Back from the share sheet or the print app: the buttons are free again.
    val shareLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.isShowFullScreenIndicator = false
        viewModel.activeButton = ZoomImageViewModel.ButtonState.Inactive
    }
    // The print apps' sheet lists the installed ones in the order of instaxInstalled; the one picked is sent the photo.
    val bottomSelectLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel.isShowBottomSelectViewForBackGround.value = false
        // A cancelled or empty result gives -1, and getOrNull turns that or any out-of-range pick
        // into null, which frees the buttons.
        val index = result.data?.getIntExtra(BottomSelectIntentKeyResult.Result.value, -1) ?: -1
        // The index counts only apps whose second value is true: with pairs A false, B true, C
        // true, index 1 picks C.
        val app = viewModel.instaxInstalled.filter { it.second }.getOrNull(index)?.first
        if (app == null) {
            viewModel.activeButton = ZoomImageViewModel.ButtonState.Inactive
        } else {
            viewModel.selectInstaxApp = app
            viewModel.shareInstaxApp()
        }
    }
    // Keyed on the flag; the flag is lowered before the sheet opens, so raising it again opens the
    // sheet again.
    LaunchedEffect(viewModel.isShowBottomSheet.value) {
        if (viewModel.isShowBottomSheet.value) {
            viewModel.isShowBottomSheet.value = false
            ShowBottomSelectZoomImageWithResult(bottomSelectLauncher, viewModel).launch(context)
        }
    }
    // An intent set by the view model is cleared and then started through shareLauncher, whose
    // result frees the buttons.
    LaunchedEffect(viewModel.instaxIntent.value) {
        viewModel.instaxIntent.value?.let {
            viewModel.instaxIntent.value = null
            shareLauncher.launch(it)
        }
    }
    // Rebuilt each time a swipe starts or stops, handing the pager state, view model and all
    // pages' zoom to ZoomImageAreaDisposableEffect.
    DisposableEffect(pagerState.isScrollInProgress) { ZoomImageAreaDisposableEffect(pagerState, viewModel, maps) }

    // The page shown is the current image; its full image is requested when it comes into view.
    LaunchedEffect(pagerState, items) {
        // Restarted whenever items changes; a page with no item in the list is skipped.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            items.getOrNull(page)?.let {
                viewModel.setCurrentIndex(page)
                viewModel.requestImage(it.handle)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.common_background_balck))
    ) {
        // Each page takes its ZoomScaleInfo from maps, made on first show, so a page's zoom stays
        // while this content lives, even after the page is left.
        HorizontalPager(count = items.size, state = pagerState, modifier = Modifier.fillMaxSize(), userScrollEnabled = scrollEnabled.value) { page ->
            ZoomImagePage(viewModel, items[page], items, page, maps.getOrPut(page) { ZoomScaleInfo() }, scrollEnabled)
        }
        // Gestures on the header go to zoomImageHeaderPointerInput, once per gesture.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.screen_title_view_height_type_black))
                .pointerInput(Unit) { forEachGesture { zoomImageHeaderPointerInput(viewModel) } },
            verticalAlignment = Alignment.Bottom
        ) {
            ZoomImageHeaderBackButton(viewModel)
            Spacer(modifier = Modifier.weight(1f))
            // A phone photo's share and (a still's) print app.
            val current = items.getOrNull(pagerState.currentPage)
            // Only CameraRoll images get these buttons; for format 8 takeIf gives null,
            // listOfNotNull drops it, and only share is shown.
            if (current?.viewType == ViewType.CameraRoll) {
                listOfNotNull(
                    R.drawable.icon_share_android to ZoomImageShareAction(viewModel, shareLauncher),
                    (R.drawable.icon_instax_logo to ZoomImageInstaxAction(viewModel, pagerState, context)).takeIf { current.objectInfo?.format != 8 }
                ).forEach { (icon, action) ->
                    Icon(
                        painter = painterResource(icon),
                        contentDescription = null,
                        tint = colorResource(R.color.common_white),
                        modifier = Modifier
                            .padding(dimensionResource(R.dimen.padding_16))
                            .size(dimensionResource(R.dimen.import_image_back_button_icon_size))
                            .onClick(onClick = action)
                    )
                }
            }
            // The information button is shown for every image type.
            Icon(
                painter = painterResource(R.drawable.icon_information_circle_large),
                contentDescription = null,
                tint = colorResource(R.color.common_white),
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.padding_16))
                    .size(dimensionResource(R.dimen.import_image_back_button_icon_size))
                    .onClick(onClick = ZoomImageInfoAction(viewModel))
            )
        }
        // The sheet view is made once and bound to the pager; each update passes it
        // exifBottomSheetState, which onPushInformation switches.
        AndroidView(
            factory = { ZoomImageExifView(it).apply { initComposeView(viewModel, pagerState) } },
            modifier = Modifier.fillMaxSize(),
            update = { it.updateBottomSheetState(viewModel.exifBottomSheetState) }
        )
        // One indicator serves both compressed image loading and the share wait.
        if (viewModel.isShowCompressImageLoading || viewModel.isShowFullScreenIndicator) {
            AndroidView(factory = ZoomImageMainIndicatorFactory, modifier = Modifier.align(Alignment.Center))
        }
        BackGroundView(viewModel.isShowBottomSelectViewForBackGround)
        // Title, bullet type, messages and button text all come from the view model, which also
        // takes the modal's button presses.
        if (viewModel.isShowCustomModal) {
            AndroidView(
                factory = { CustomModal(it) },
                modifier = Modifier.fillMaxSize(),
                update = { modal ->
                    modal.type = viewModel.modalType
                    modal.setTitle(viewModel.errorMsg)
                    modal.setMsg(viewModel.modalBulletedType, viewModel.modalMessages)
                    modal.setButtonBlackText(viewModel.btnText)
                    modal.delegate = viewModel
                }
            )
        }
    }
}

/**
 * Draws one page: the bitmap fitted to the page and then zoomed and moved by its ZoomScaleInfo,
 * the movie player when the format is 8, and, for images not from CameraRoll, a check mark that
 * selects the image.
 */
@Composable
private fun ZoomImagePage(
    viewModel: ZoomImageViewModel,
    imageData: ImportImageData,
    items: List<ImportImageData>,
    page: Int,
    scale: ZoomScaleInfo,
    scrollEnabled: MutableState<Boolean>,
) {
    val configuration = LocalConfiguration.current
    // The compressed image replaces the thumbnail once it has been loaded.
    val bitmap = remember(imageData.handle, imageData.compImageState) {
        // Uses the screen size in dp; when no compressed image is returned the thumbnail is used,
        // and when both are null the page draws nothing but still takes gestures.
        viewModel.getCompressImage(imageData, configuration.screenWidthDp, configuration.screenHeightDp)
            ?: viewModel.getThumbnail(imageData)
    }
    // Kept per page and handed to the gesture handler along with the zoom and scroll flags.
    val scrollDirection = remember { mutableStateOf(ScrollDirection.Right) }
    // A pinch zooms, a drag pans the zoomed image, a swipe down closes (a corrupt or HEIF page only closes).
    BoxWithConstraints(modifier = Modifier.fillMaxSize().pointerInput(items, page) {
        forEachGesture {
            when {
                // Each gesture picks its handler from the states at that moment; Corrupt on either
                // the original or the compressed image is checked before Hif.
                imageData.imageState == ImageState.Corrupt || imageData.compImageState == ImageState.Corrupt -> detectCorruptImageSwipe(viewModel)
                imageData.imageState == ImageState.Hif || imageData.compImageState == ImageState.Hif -> detectHifImageSwipe(viewModel)
                else -> zoomImageCellPointerInput(scale.zoomViewScale, items, page, viewModel, scale.scrollLeftChangeEnabled, scale.scrollRightChangeEnabled,
                    scrollEnabled, scrollDirection, scale.offsetX, scale.offsetY, scale.isSwipeDownEnabled)
            }
        }
    }) {
        bitmap?.let {
            val maxPixelSize = IntSize(constraints.maxWidth, constraints.maxHeight)
            // The smaller ratio makes the whole image fit: a 4000 by 3000 bitmap in a 1080 by 2000
            // pixel box takes 0.27, giving 1080 by 810.
            val fit = minOf(maxPixelSize.width.toFloat() / it.width, maxPixelSize.height.toFloat() / it.height)
            val scaleWidth = it.width * fit
            val scaleHeight = it.height * fit
            // Laid out at the fitted size converted to dp; zoom and pan then act through
            // graphicsLayer, so they change only the drawing, not the layout.
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .offset(ZoomImageCellOffset(scaleWidth, maxPixelSize, scaleHeight))
                    .size(with(LocalDensity.current) { DpSize(scaleWidth.toDp(), scaleHeight.toDp()) })
                    .graphicsLayer(
                        scaleX = scale.zoomViewScale.value,
                        scaleY = scale.zoomViewScale.value,
                        translationX = scale.offsetX.value,
                        translationY = scale.offsetY.value
                    )
            )
            // The movie player is drawn over the still for pages whose format is 8.
            if (imageData.objectInfo?.format == 8) ZoomImageMoviePlayer(viewModel, imageData)
            // An import photo's check mark, at its top-right corner, chooses it.
            if (imageData.viewType != ViewType.CameraRoll) {
                val iconSize = dimensionResource(R.dimen.import_image_icon_size)
                // Padding and icon size are turned into pixels; diff, their sum, goes with the
                // fitted size to ZoomImageCellIconOffset.
                val padding = with(LocalDensity.current) { dimensionResource(R.dimen.padding_8).roundToPx() }
                val diff = padding + with(LocalDensity.current) { iconSize.roundToPx() }
                // The icon follows selected, and a tap goes to ZoomImageCellCheckClick for this
                // page.
                Image(
                    painter = painterResource(if (imageData.selected) R.drawable.icon_check_circle_onimage_fill else R.drawable.icon_check_circle_onimage_unselected),
                    contentDescription = null,
                    modifier = Modifier
                        .offset(ZoomImageCellIconOffset(scaleWidth, DpSize(maxWidth, maxHeight), diff, scaleHeight, padding))
                        .size(iconSize)
                        .clickable(onClick = ZoomImageCellCheckClick(viewModel, items, page))
                )
            }
        }
    }
}
