/*
 * Renders two pieces of a timeline detail camera roll section: a cell shown when there are no
 * images, and a single image thumbnail cell. The empty cell reads the section entity's errorInfo.
 * When it is NoPermit it adds an explanation and a button that opens the OS permission settings,
 * and the camera roll is reloaded through the view model when that screen returns. The thumbnail
 * cell classifies its item in TimelineDetailRepository.imageItems as HIF, corrupt or loadable, and
 * loads the bitmap from MainApplication.memoryCache or decodes it on the IO dispatcher and caches
 * it. A tap on either button or thumbnail first clears the shared isValidFinishingApp and
 * isShowToast flags and logs an analytics event.
 */
package com.elsadex.xapp.ui.timeline_detail

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.timeline_detail.CameraRollDate
import com.elsadex.xapp.model.timeline_detail.CameraRollStatus
import com.elsadex.xapp.model.timeline_detail.TimelineDetailCameraRollSectionEntity
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows an image and a message, plus a permission block when the camera roll could not be read for
 * lack of permission. It reacts to changes of the passed State, so a new entity with a different
 * errorInfo swaps between the permission block and a plain spacer on recomposition.
 */
@Composable
fun CameraRollSectionNoCollectionViewCell(
    timelineDetailViewModel: TimelineDetailViewModel,
    timelineDetailCameraRollSectionEntity : State<TimelineDetailCameraRollSectionEntity?>) {
    // The context is used both to read strings and to launch the OS settings screen from the
    // button.
    val context = LocalContext.current

    // Reload the camera roll when returning from the OS settings screen
    val startForResult = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { _ ->
            timelineDetailViewModel.getCameraRoll()
        })

    // This image is emitted before and outside the Column, so where it sits relative to the text
    // depends on the caller's layout scope.
    Image(
        painter = painterResource(id = R.drawable._1_04d),
        contentDescription = "",
        modifier = Modifier
            .padding(
                start = dimensionResource(id = R.dimen.tl_detail_start_end_padding),
                end = dimensionResource(id = R.dimen.tl_detail_start_end_padding)
            )
            .width(dimensionResource(id = R.dimen.tl_detail_camera_roll_image_width))
            .height(dimensionResource(id = R.dimen.tl_detail_camera_roll_image_height))
    )

    // The column fills the space it is given and stacks the message, the optional permission block
    // and the spacer from the top, centred horizontally.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The default message is used whenever the entity is null or has any status other than
        // NoPermit, and it is replaced only for NoPermit.
        var permitString = context.resources.getString(R.string._31_02_035)
        if (timelineDetailCameraRollSectionEntity.value?.errorInfo == CameraRollStatus.NoPermit) { permitString = context.resources.getString(R.string._31_02_251) }


        CustomText(
            text = permitString,
            textAlign = TextAlign.Center,
            fontSize = dpToSp(dp = dimensionResource(id = R.dimen.tl_detail_camera_roll_font_size)),
            color = colorResource(id = R.color.common_text_black2)
        )

        // Only NoPermit shows the supplementary text and settings button. Every other status,
        // including a null entity, gets a fixed-height empty Box instead.
        if (timelineDetailCameraRollSectionEntity.value?.errorInfo == CameraRollStatus.NoPermit) {

            // On API level 33 and above a different template is used, and its last glossary
            // argument differs from the older branch. The first three inserted glossary strings
            // are the same in both branches.
            val supplyText = if (Build.VERSION.SDK_INT >= 33) {
                Utils.formatCustom(
                    stringResource(id = R.string._31_02_303),
                    context.resources.getString(R.string._Glossary_050),
                    context.resources.getString(R.string._Glossary_006),
                    context.resources.getString(R.string._Glossary_052),
                    context.resources.getString(R.string._Glossary_071)
                )
            } else {
                Utils.formatCustom(
                    context.resources.getString(R.string._31_02_302),
                    context.resources.getString(R.string._Glossary_050),
                    context.resources.getString(R.string._Glossary_006),
                    context.resources.getString(R.string._Glossary_052),
                    context.resources.getString(R.string._Glossary_070)
                )
            }
            CustomText(
                text = supplyText,
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.tl_detail_start_end_padding),
                    top = dimensionResource(id = R.dimen.tl_detail_camera_roll_padding_size),
                    end = dimensionResource(id = R.dimen.tl_detail_start_end_padding)
                ),
                textAlign = TextAlign.Left,
                fontSize = dpToSp(dp = dimensionResource(id = R.dimen.tl_detail_camera_roll_supplement_font_size)),
                color = colorResource(id = R.color.common_text_black2)
            )

            // The button launches settings through startForResult, so returning from that screen
            // runs the onResult callback, which calls getCameraRoll and refreshes the section.
            CustomButtonElevationNull(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.tl_detail_start_end_padding),
                        top = dimensionResource(id = R.dimen.tl_detail_camera_roll_padding_size_33),
                        end = dimensionResource(id = R.dimen.tl_detail_start_end_padding),
                        bottom = dimensionResource(id = R.dimen.tl_detail_camera_roll_permit_space)
                    )
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.tl_detail_camera_roll_button_height)),
                colors = ButtonDefaults.textButtonColors(backgroundColor = colorResource(id = R.color.common_btnbackground_black3)),
                onClick = {

                    if (isValidFinishingApp) {
                        // Any tap here cancels the pending finishing-app state by hiding its toast
                        // and clearing the flag, the same as the thumbnail tap below.
                        isShowToast.value = false
                        isValidFinishingApp = false
                    }

                    AnalyticsDataCollector.tapped(AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Timeline.Detail.AppSetting.id)

                    Utils.showOSAppPermissionSetting(
                        startForResult,
                        context,
                        PermissionType.FileMedia
                    )
                },
                content = {
                    CustomText(
                        text = stringResource(id = R.string._31_02_155),
                        textAlign = TextAlign.Center,
                        color = colorResource(id = R.color.common_btntext_white2)
                    )
                }
            )

        } else {
            // This spacer keeps vertical space below the message when no permission block is
            // shown.
            Box(
                modifier = Modifier
                    .height(height = dimensionResource(id = R.dimen.tl_detail_camera_roll_space))
            )
        }
    }

}

/**
 * Displays image on camera roll item
 */
@Composable
fun ImageViewCompose(index: Int, cameraRollDate: CameraRollDate, timelineDetailViewModel: TimelineDetailViewModel) {
    // Starts ZoomImage activity
    val zoomImageActivity = rememberZoomImageActivityResult(timelineDetailViewModel)

    // These three states survive recomposition. Together they decide whether the cell shows a
    // bitmap, a broken icon, a HIF icon or an empty square.
    var thumbnailImage: ImageBitmap? by remember { mutableStateOf(null) }
    var isBrokenImage by remember { mutableStateOf(false) }
    var isHifImage by remember { mutableStateOf(false) }

    // Crop is only a starting value; the path checks below always reassign it for real items.
    var scale = ContentScale.Crop
    // An index of -1 marks a placeholder cell. It shows a spinner in a square and launches no load
    // effect.
    if (index == -1) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(colorResource(id = R.color.thumbnail_cell_background)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.tl_indicator_size)),
                color = colorResource(id = R.color.progress_indicator_back_gray_import_init),
                strokeWidth = dimensionResource( R.dimen.padding_4)
            )
        }
    } else {
        // Keyed on Unit, the effect runs once each time this cell enters composition. A later
        // change of index or cameraRollDate alone does not restart it.
        LaunchedEffect(key1 = Unit) {
            // If the index is not yet inside imageItems, nothing is loaded and the cell stays an
            // empty square until it is recomposed from scratch.
            if (thumbnailImage == null && TimelineDetailRepository.imageItems.size > index) {
                // Once a flag is set the load is not retried.
                if (isBrokenImage || isHifImage) {
                    return@LaunchedEffect
                }
                // The stored compImageState is checked before the path so that items already
                // classified skip decoding. The cast assumes every entry is ImportImageData.
                if ((TimelineDetailRepository.imageItems[index] as ImportImageData).compImageState == ImageState.Hif) {
                    isHifImage = true
                    return@LaunchedEffect
                }
                if ((TimelineDetailRepository.imageItems[index] as ImportImageData).compImageState == ImageState.Corrupt) {
                    isBrokenImage = true
                    return@LaunchedEffect
                }
                // The extension test is case-insensitive: "IMG.HIF" lowercases to "img.hif" and
                // matches. Both state fields are written so that later cells for this index stop
                // at the compImageState check above.
                if (cameraRollDate.filePath.lowercase().endsWith("hif")) {
                    isHifImage = true
                    (TimelineDetailRepository.imageItems[index] as ImportImageData).imageState = ImageState.Hif
                    (TimelineDetailRepository.imageItems[index] as ImportImageData).compImageState = ImageState.Hif
                    return@LaunchedEffect
                }
                // A separate check is needed because "heif" does not end with "hif".
                if (cameraRollDate.filePath.lowercase().endsWith("heif")) {
                    isHifImage = true
                    (TimelineDetailRepository.imageItems[index] as ImportImageData).imageState = ImageState.Hif
                    (TimelineDetailRepository.imageItems[index] as ImportImageData).compImageState = ImageState.Hif
                    return@LaunchedEffect
                }
                // The cache is keyed by file path, so a hit shows the bitmap without any IO work.
                val memoryCache = MainApplication.memoryCache.get(cameraRollDate.filePath)
                if (memoryCache != null) {
                    thumbnailImage = memoryCache.asImageBitmap()
                } else {
                    // Decoding runs on the IO dispatcher. A null result marks the item Corrupt in
                    // both fields, so later compositions return early at the Corrupt check.
                    withContext(Dispatchers.IO) {
                        val bitmap = Utils.getThumbnailCameraRoll(cameraRollDate)
                        if (bitmap != null) {
                            thumbnailImage = bitmap.asImageBitmap()
                            // Only successfully decoded bitmaps are cached; failures are recorded
                            // in the item state instead.
                            MainApplication.memoryCache.put(cameraRollDate.filePath, bitmap)
                        } else {
                            (TimelineDetailRepository.imageItems[index] as ImportImageData).imageState = ImageState.Corrupt
                            (TimelineDetailRepository.imageItems[index] as ImportImageData).compImageState = ImageState.Corrupt
                            isBrokenImage = true
                        }
                    }
                }
            }
        }


        // Fit when the path contains either resource token, otherwise crop
        if (cameraRollDate.filePath.contains((stringResource(id = R.string._31_16_032)).split("_")[1]).not() &&
            cameraRollDate.filePath.contains((stringResource(id = R.string._31_16_033)).split("_")[1]).not()
        ) {
            // Each token is the second underscore-separated piece of its string resource; for
            // example "x_y" gives "y". split("_")[1] throws if the resource holds no underscore.
            scale = ContentScale.Crop
        } else {
            scale = ContentScale.Fit
        }

        // With no bitmap, the square shows the broken icon, the HIF icon, or nothing while loading
        // is still in progress.
        if (thumbnailImage == null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(colorResource(id = R.color.thumbnail_cell_background)),
                contentAlignment = Alignment.Center
            ) {
                // Broken takes precedence over HIF when both flags are set. The two cases use the
                // same drawable with different tints.
                if (isBrokenImage) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_image_corruption),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                        colorFilter = ColorFilter.tint(colorResource(id = R.color.tl_thumbnail_broken_icon))
                    )
                } else if (isHifImage) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_image_corruption),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                        colorFilter = ColorFilter.tint(colorResource(id = R.color.badge_red))
                    )
                }
            }
        } else {
            // This asks for the bitmap to be prepared for drawing before the Image composable
            // first draws it.
            thumbnailImage!!.prepareToDraw()
            Box(
                contentAlignment = Alignment.TopStart,
            ) {
                Image(
                    bitmap = thumbnailImage!!,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(colorResource(id = R.color.common_background_true_balck))
                        .onClick {

                            if (isValidFinishingApp) {
                                isShowToast.value = false
                                isValidFinishingApp = false
                            }

                            AnalyticsDataCollector.tapped(AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Timeline.Detail.Thumbnail.id)

                            // The zoom screen receives this cell's index, which refers to the same
                            // position in imageItems.
                            zoomImageActivity.launch(context = MainApplication.context, index)

                        },
                    contentScale = scale
                )

                // Any format other than 1 gets the movie badge. Format 1 gets the RAW badge only
                // for a ".raf" path, matched case-insensitively, and no badge otherwise.
                val painter = if (cameraRollDate.format != 1) {
                    painterResource(id = R.drawable.icon_movie_onimage)
                } else {
                    // RAF
                    if (cameraRollDate.filePath.lowercase().endsWith("raf")) {
                        painterResource(id = R.drawable.ic_icon_raw_onimage)
                    } else {
                        null
                    }
                }

                // When a badge is chosen it is drawn over the thumbnail's top-end corner, inside
                // the Box that holds the image.
                if (painter != null) {
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(dimensionResource(id = R.dimen.tl_icon_movie_onimage_padding))
                            .size(dimensionResource(id = R.dimen.tl_icon_movie_onimage_size)),
                    )
                }

            }
        }
    }
}
