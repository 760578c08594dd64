package com.elsadex.xapp.ui.importimage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ExifBottomSheetState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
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
    viewModel.closeZoomImage.value = true
}

/**
 * Shows or hides the image information sheet.
 */
fun onPushInformation(viewModel: ZoomImageViewModel) {
    viewModel.exifBottomSheetState = if (viewModel.exifBottomSheetState == ExifBottomSheetState.Hidden) {
        viewModel.setDisplayExifDataSource()
        viewModel.getExifDataMap(viewModel.imageItems.value[viewModel.currentDisplayIndex])
        ExifBottomSheetState.Collapsed
    } else {
        ExifBottomSheetState.Hidden
    }
    viewModel.activeButton = ZoomImageViewModel.ButtonState.Inactive
}

/**
 * Full-screen viewer of the import, timeline and photo-list images. Starters may pass the image
 * index as "currentDisplayIndex"; the result carries the index shown last under the same key.
 */
class ZoomImageViewActivity : BaseAppCompatActivity() {
    val className: String = javaClass.simpleName

    val viewModel: ZoomImageViewModel by viewModels()

    private var isClosing = false

    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.activeButton = ZoomImageViewModel.ButtonState.Back
            onPushBack(viewModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(className, "onCreate", "start")
        if (intent.hasExtra("currentDisplayIndex")) {
            viewModel.setCurrentIndex(intent.getIntExtra("currentDisplayIndex", 0))
        }
        onBackPressedDispatcher.addCallback(onBackPressAction)

        setContent {
            XAppTheme {
                ZoomImageViewContent(viewModel)
            }
        }

        lifecycleScope.launch {
            viewModel.closeZoomImage.collect { if (it) finishZoomImage() }
        }
        lifecycleScope.launch {
            viewModel.endState.collect { if (it == ZoomImageViewModel.EndState.ErrorClose) finishZoomImage() }
        }
    }

    private fun finishZoomImage() {
        if (isClosing) return
        isClosing = true
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { viewModel.stopLoadImageCoroutine() }
            setResult(Activity.RESULT_OK, Intent().putExtra("currentDisplayIndex", viewModel.currentDisplayIndex))
            finish()
        }
    }
}

@Composable
private fun ZoomImageViewContent(viewModel: ZoomImageViewModel) {
    val items by viewModel.imageItems.collectAsState()
    val pagerState = rememberPagerState(initialPage = viewModel.currentDisplayIndex.coerceIn(0, maxOf(items.size - 1, 0)))

    // The page shown is the current image; its full image is requested when it comes into view.
    LaunchedEffect(pagerState, items) {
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
        HorizontalPager(count = items.size, state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            ZoomImagePage(viewModel, items[page])
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.screen_title_view_height_type_black)),
            verticalAlignment = Alignment.Bottom
        ) {
            ZoomImageHeaderBackButton(viewModel)
            Spacer(modifier = Modifier.weight(1f))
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
        AndroidView(
            factory = { ZoomImageExifView(it).apply { initComposeView(viewModel, pagerState) } },
            modifier = Modifier.fillMaxSize(),
            update = { it.updateBottomSheetState(viewModel.exifBottomSheetState) }
        )
        if (viewModel.isShowCompressImageLoading || viewModel.isShowFullScreenIndicator) {
            AndroidView(factory = ZoomImageMainIndicatorFactory, modifier = Modifier.align(Alignment.Center))
        }
    }
}

@Composable
private fun ZoomImagePage(viewModel: ZoomImageViewModel, imageData: ImportImageData) {
    val configuration = LocalConfiguration.current
    // The compressed image replaces the thumbnail once it has been loaded.
    val bitmap = remember(imageData.handle, imageData.compImageState) {
        viewModel.getCompressImage(imageData, configuration.screenWidthDp, configuration.screenHeightDp)
            ?: viewModel.getThumbnail(imageData)
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        bitmap?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize()
            )
        }
        if (imageData.objectInfo?.format == 8) ZoomImageMoviePlayer(viewModel, imageData)
    }
}
