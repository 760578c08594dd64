/*
 * Renders two usage cards in Compose, one for cameras and one for lenses, each with a title above
 * one tappable row per entry. The entries are sorted by value, highest first, and an empty list
 * shows a no-data row instead. CameraUsageCell and LensUsageCell turn each entry into a label, a
 * formatted value and a colour, then hand the drawing to ViewUsage. ViewUsage draws an image or a
 * blank placeholder, the label, the value, a bar sized by the usage fraction, and a chevron. A tap
 * goes through showActivityPhotoList, which stops repository background work and then either opens
 * the photo list at once or waits on a permission pre-alert launched through a per-row result
 * launcher. For cameras with a nonzero roll value, CameraUsageCell adds a film-mode row below the
 * main row; its bar is scaled logarithmically against the largest roll value in the list.
 */
package com.elsadex.xapp.ui.timeline_detail.common

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.jsonentity.RecordingTimePerCamera
import com.elsadex.xapp.model.jsonentity.RecordingTimePerLens
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.ui.activity.BaseActivityViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.dpToSp
import timber.log.Timber
import java.io.File

/**
 * A null list shows only the title, and an empty list shows the title plus the no-data row.
 * isStill picks the value format (count or time) and the bar colour (still or movie) for every
 * main row.
 */
@Composable
fun CameraUsageCell(
    cameraInfoList: List<RecordingTimePerCamera>?,
    activityViewModel: BaseActivityViewModel,
    isStill: Boolean = true
) {
    // Resources are read once from the composition context so the loop below can look up strings
    // without asking the context again.
    val resource = LocalContext.current.resources

    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.tl_detail_camera_lens_padding_size),
                top = 0.dp,
                end = 0.dp,
                bottom = 0.dp
            )
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomText(
            text = resource.getString(R.string._32_01_010),
            color = colorResource(R.color.activity_text_grey),
            fontSize = dpToSp(dimensionResource(R.dimen.tl_detail_camera_lens_title_font_size)),
            fontWeight = FontWeight(
                integerResource(R.integer.font_weight_medium)
            )
        )

        // When the list is null the block is skipped, so the card holds only its title.
        cameraInfoList?.also {
            if (it.isEmpty()) {
                ViewNoData()
                // Both Column and also are inline, so this return leaves CameraUsageCell itself;
                // nothing is emitted after the no-data row.
                return
            }

            // The scale for the film bars comes from the largest rollValue in the whole list, so
            // every film bar is measured against the same maximum.
            val filmRoll = cameraInfoList.maxByOrNull { camera ->
                camera.rollValue
            }
            // Falls back to 0 when there is no maximum, which turns off the film rows through the
            // check below.
            val filmMaxVal: Long = filmRoll?.rollValue ?: 0L
            // When no camera has a positive roll value this stays null, and the condition before
            // the film row then fails for every camera.
            val barGraphRollValue: UiUtils.BarGraphValue? = if (filmMaxVal > 0) {
                // The maximum, a null second argument and the Photo media type produce the maxVal
                // and minVal bounds that getLogarithmicRatioFromBaseVal uses for each film row.
                UiUtils.getLogarithmicRatio(
                    filmMaxVal,
                    null,
                    UiUtils.MediaType.Photo
                )
            } else {
                null
            }

            // sortedByDescending returns a sorted copy and is stable, so cameras with equal values
            // keep their input order.
            cameraInfoList.sortedByDescending { camera ->
                camera.value
            }.forEach { camera ->
                val strDisplay: String
                val roundVal = camera.value
                // Still mode shows the value as a rounded count with 0 passed as the second
                // argument; otherwise the same number is formatted as a duration.
                strDisplay = if (isStill) {
                    Utils.roundCounterNum(roundVal, 0)
                } else {
                    Utils.convertDisplayTime(roundVal)
                }

                // The default label is the unknown-gear string; it is replaced below unless the
                // display name is the literal "Unknown".
                var cameraName = resource.getString(R.string._32_01_067)
                var isUnknownGear = false
                // The lookup uses cameraName, while the labels use cameraDisplayName. A null
                // result falls through to the else branch.
                val cameraModelInfo = CameraInfoModel.getCameraModelInfo(camera.cameraName)
                // In the "OtherApp" branch isUnknownGear stays false even when the display name is
                // "Unknown", because that name is never checked here.
                if (cameraModelInfo?.xAppSupportVersion == "OtherApp") {
                    cameraName = "X half ${camera.cameraDisplayName}"
                } else {
                    if (camera.cameraDisplayName != "Unknown") {
                        cameraName = Utils.formatCustom(
                            resource.getString(R.string._31_02_024),
                            camera.cameraDisplayName
                        )
                    } else {
                        isUnknownGear = true
                    }
                }

                // The whole list is passed as infoList rather than this single camera, and the
                // final false marks this as the ordinary, non-film row.
                ViewUsage(
                    displayName = cameraName,
                    imgPath = camera.cameraImagePath,
                    value = strDisplay,
                    usage = camera.usage,
                    usageColor = colorResource(
                        id = if (isStill) {
                            R.color.activity_color_still
                        } else {
                            R.color.activity_color_movie
                        }
                    ),
                    gearKind = ActivityGearKind.Camera,
                    isStill = isStill,
                    isUnknownGear = isUnknownGear,
                    cameraInfoList,
                    activityViewModel,
                    false
                )

                // The film row is skipped for a camera whose roll value is 0, and for every camera
                // when no bar scale was computed.
                if (camera.rollValue != 0L && barGraphRollValue != null) {
                    // coerceAtLeast keeps a nonzero roll visible: a computed ratio of 0.003
                    // becomes 0.01, a bar one percent of the available width.
                    val usageRatio = UiUtils.getLogarithmicRatioFromBaseVal(
                        camera.rollValue,
                        barGraphRollValue.maxVal,
                        barGraphRollValue.minVal
                    ).coerceAtLeast(0.01f)
                    Timber.d(
                        "[FILM MODE] maxVal=${filmMaxVal} value=${camera.rollValue} barGraphRollValue=$barGraphRollValue usage=$usageRatio"
                    )
                    // displayName joins the camera name, a newline and the film label. ViewUsage
                    // shows only the film label for film rows, but the joined string still reaches
                    // the photo-list transition. The empty imgPath fails the file-exists check, so
                    // a blank placeholder keeps the row aligned. The value is formatted as a count
                    // even when isStill is false.
                    ViewUsage(
                        displayName = cameraName + "\n" + MainApplication.context
                            .getString(R.string._32_01_014),
                        imgPath = "",
                        value = Utils.roundCounterNum(camera.rollValue, 0),
                        usage = usageRatio,
                        usageColor = colorResource(id = R.color.activity_color_filmmode),
                        gearKind = ActivityGearKind.Camera,
                        isStill = isStill,
                        isUnknownGear = isUnknownGear,
                        cameraInfoList,
                        activityViewModel,
                        true
                    )
                }
            }
        }
    }
}

/**
 * Works like CameraUsageCell but without film-mode rows, and adds top padding that separates it
 * from the camera card above.
 */
@Composable
fun LensUsageCell(
    lensInfoList: List<RecordingTimePerLens>?,
    activityViewModel: BaseActivityViewModel,
    isStill: Boolean = true
) {
    val resource = LocalContext.current.resources

    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.tl_detail_camera_lens_padding_size),
                top = dimensionResource(R.dimen.tl_camera_lens_top_padding),
                end = 0.dp,
                bottom = 0.dp
            )
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomText(
            text = resource.getString(R.string._32_01_012),
            color = colorResource(R.color.activity_text_grey),
            fontSize = dpToSp(dimensionResource(R.dimen.tl_detail_camera_lens_title_font_size)),
            fontWeight = FontWeight(
                integerResource(R.integer.font_weight_medium)
            )
        )

        // A null list leaves only the title, and an empty list shows the no-data row; the return
        // leaves the whole function because Column and also are inline.
        lensInfoList?.also {
            if (it.isEmpty()) {
                ViewNoData()
                return
            }

            // The sort is stable, so lenses with equal values keep their input order.
            it.sortedByDescending { lens ->
                lens.value
            }.forEach { lens ->
                val strDisplay: String
                val roundVal = lens.value
                strDisplay = if (isStill) {
                    Utils.roundCounterNum(roundVal, 0)
                } else {
                    Utils.convertDisplayTime(roundVal)
                }

                var lensName = resource.getString(R.string._32_01_067)
                var isUnknownGear = false
                // Only the literal "Unknown" display name keeps the default label and marks the
                // lens as unknown gear for the photo-list transition.
                if (lens.lensDisplayName != "Unknown") {
                    lensName = Utils.formatCustom(
                        resource.getString(R.string._31_02_026),
                        lens.lensDisplayName
                    )
                } else {
                    isUnknownGear = true
                }

                // As with cameras, the full lens list rather than the single entry goes to the
                // row, with film mode off.
                ViewUsage(
                    displayName = lensName,
                    imgPath = lens.lensImagePath,
                    value = strDisplay,
                    usage = lens.usage,
                    usageColor = colorResource(
                        id = if (isStill) {
                            R.color.activity_color_still
                        } else {
                            R.color.activity_color_movie
                        }
                    ),
                    gearKind = ActivityGearKind.Lens,
                    isStill = isStill,
                    isUnknownGear = isUnknownGear,
                    lensInfoList,
                    activityViewModel,
                    false
                )
            }
        }
    }
}

/**
 * Draws one tappable usage row. usage is the fraction of the available bar width to fill. The
 * display name, gear kind, still flag, unknown flag and list are only passed on to the photo-list
 * transition when the row is tapped.
 */
@Composable
private fun ViewUsage(
    displayName: String,
    imgPath: String,
    value: String,
    usage: Float,
    usageColor: Color,
    gearKind: ActivityGearKind,
    isStill: Boolean,
    isUnknownGear: Boolean,
    infoList: List<Any>,
    activityViewModel: BaseActivityViewModel,
    isFilmMode: Boolean,
) {
    // Film rows use their own top padding, so they sit at a different distance under the camera
    // row they belong to.
    val topPadding = when (isFilmMode) {
        true -> dimensionResource(R.dimen.tl_fs_card_film_camera_mode_top_padding)
        else -> dimensionResource(R.dimen.tl_fs_card_top_padding)
    }

    Timber.d("displayName=${displayName} value=${value} usage=${usage}")

    // Each row registers its own launcher. The callback ignores the result it receives: it opens
    // the photo list only if the view model reports file-media permission as allowed, and then
    // calls setFileMediaOperationPermission in either case.
    val activityPhotoListLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (activityViewModel.isAllowedFileMediaPermission())
            activityViewModel.transitionActivityPhotoList(
                displayName,
                infoList,
                gearKind,
                isStill,
                isUnknownGear
            )
        activityViewModel.setFileMediaOperationPermission()
    }

    // The whole row, including image, text, bar and chevron, is the tap target.
    Column(
        modifier = Modifier
            .onClick(
                onClick = {
                    showActivityPhotoList(
                        displayName,
                        gearKind,
                        isStill,
                        isUnknownGear,
                        infoList,
                        activityViewModel,
                        activityPhotoListLauncher
                    )
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(
                    start = 0.dp,
                    top = topPadding,
                    end = dimensionResource(R.dimen.tl_fs_card_end_padding),
                    bottom = 0.dp
                )
                .height(dimensionResource(R.dimen.tl_fs_card_height))
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only an existing file is decoded. Otherwise, or when it cannot be decoded, an empty
            // box of the same size keeps the text and bar aligned with rows that do have an image.
            val bitmap = if (File(imgPath).exists()) {
                // The dp sizes are turned into pixels so the file is decoded at the width of the
                // image slot and the height of the card.
                val w = with(LocalDensity.current) {
                    dimensionResource(R.dimen.tl_detail_camera_lens_image_size).toPx()
                }.toInt()
                val h = with(LocalDensity.current) {
                    dimensionResource(R.dimen.tl_fs_card_height).toPx()
                }.toInt()
                Utils.imageFileToBitmap(
                    imgPath,
                    w,
                    h
                )
            } else null
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = "",
                    modifier = Modifier.size(
                        dimensionResource(R.dimen.tl_detail_camera_lens_image_size),
                        dimensionResource(R.dimen.tl_fs_card_height)
                    ),
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(
                            dimensionResource(R.dimen.tl_detail_camera_lens_image_size),
                            dimensionResource(R.dimen.tl_fs_card_height)
                        ),
                )
            }

            // weight(1f) gives this column all the width left between the image and the chevron,
            // and that width is what the bar below measures.
            Column(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.tl_detail_camera_lens_padding_24),
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp
                    )
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.tl_card_usage_cnt_bar_top_padding)
                ),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A weight that does not fill lets a long name shrink and end in an ellipsis,
                    // while the value and the film icon keep their room at the end.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, false)
                            .padding(
                                start = 0.dp,
                                top = 0.dp,
                                end = dimensionResource(R.dimen.tl_card_usage_cnt_end_padding),
                                bottom = 0.dp
                            ),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        CustomText(
                            text = if (!isFilmMode) {
                                displayName
                            } else {
                                LocalContext.current.resources.getString(R.string._32_01_014)
                            },
                            color = colorResource(R.color.activity_text_black1),
                            fontSize = if (!isFilmMode) {
                                dpToSp(dimensionResource(R.dimen.tl_detail_camera_lens_name_font_size))
                            } else {
                                dpToSp(dimensionResource(R.dimen.tl_detail_filme_mode_name_font_size))
                            },
                            fontFamily = if (!isFilmMode) {
                                FontFamily(Font(R.font.oswald))
                            } else {
                                FontFamily(Font(R.font.noto_sans_bold))
                            },
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }

                    // The film icon sits between the label and the value, and only on film rows.
                    if (isFilmMode) {
                        Box(
                            modifier = Modifier.padding(
                                start = 0.dp,
                                top = 0.dp,
                                end = dimensionResource(R.dimen.tl_activity_film_mode_usage_cnt_icon_end_padding),
                                bottom = 0.dp
                            ),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            Image(
                                painter = painterResource(R.drawable.icon_filmroll_still),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(dimensionResource(R.dimen.tl_activity_film_mode_usage_cnt_icon_size)),
                                colorFilter = ColorFilter.tint(
                                    colorResource(R.color.common_icon_green)
                                )
                            )
                        }
                    }

                    Box(
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        CustomText(
                            text = value,
                            color = usageColor,
                            fontSize = dpToSp(dimensionResource(R.dimen.tl_detail_camera_lens_use_font_size)),
                            fontFamily = FontFamily(Font(R.font.oswald)),
                        )
                    }
                }

                BoxWithConstraints {
                    // maxWidth arrives in pixels and is turned into dp. With 200dp available and a
                    // usage of 0.25, the bar below is 50dp wide.
                    val usageBoxWidth = with(LocalDensity.current) { constraints.maxWidth.toDp() }
                    val usageWidth: Dp = (usage * usageBoxWidth.value).dp
                    Timber.d("usageBoxWidth=${usageBoxWidth} usageWidth=${usageWidth}")
                    // The Divider serves as the bar: its thickness is the bar height, and its
                    // width is the usage share of the column.
                    Divider(
                        color = usageColor,
                        thickness = dimensionResource(R.dimen.activity_camera_lens_usage_height),
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(
                                usageWidth,
                            ),
                        startIndent = 0.dp,
                    )
                }
            }

            // The chevron is drawn the same way on every row, film rows included.
            Box(
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.activity_chevron_padding),
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
                contentAlignment = Alignment.CenterEnd
            ) {
                Image(
                    painter = painterResource(R.drawable.icon_chevron_right),
                    contentDescription = "",
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.tl_activity_chevron_icon_size)),
                    colorFilter = ColorFilter.tint(
                        colorResource(R.color.common_icon_gray4)
                    )
                )
            }
        }
    }
}

/**
 * Handles a row tap. The three repository calls run first on both paths, so the background work is
 * stopped before the photo list is opened at once and also before the pre-alert is shown.
 */
private fun showActivityPhotoList(
    displayName: String,
    gearKind: ActivityGearKind,
    isStill: Boolean,
    isUnknownGear: Boolean,
    infoList: List<Any>,
    activityViewModel: BaseActivityViewModel,
    launcher: ActivityResultLauncher<Intent>
) {
    ActivityPhotoListRepository.stopGetImageInfoMapThread()
    TimelineDetailRepository.waitCancelCameraRollJob()
    TimelineDetailRepository.waitCancelInsertLocalContent()
    // The photo list is opened from the launcher result once the permission alert was shown
    if (activityViewModel.getFileMediaOperationPermission() &&
        UiUtils.showPermissionPreAlert(
            launcher,
            MainApplication.context,
            PermitConfirmScreenType.FileMediaForRead
        )
    ) {
        // On this path the transition is left to the launcher callback in ViewUsage, which runs
        // after the pre-alert screen returns.
        return
    }
    // This direct path runs when the view model's permission flag is false or when
    // showPermissionPreAlert returns false.
    activityViewModel.transitionActivityPhotoList(
        displayName,
        infoList,
        gearKind,
        isStill,
        isUnknownGear
    )
}

/**
 * Draws a single centred line of text that replaces the rows when a cell's list is empty. The end
 * padding matches the rows' end padding.
 */
@Composable
private fun ViewNoData() {
    val resource = LocalContext.current.resources
    Row(
        modifier = Modifier
            .padding(
                start = 0.dp,
                top = dimensionResource(R.dimen.padding_16),
                end = dimensionResource(R.dimen.tl_fs_card_end_padding),
                bottom = 0.dp
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CustomText(
            text = resource.getString(R.string._31_01_082),
            color = colorResource(id = R.color.common_grey6),
            fontSize = dpToSp(dimensionResource(R.dimen.tl_detail_camera_lens_title_font_size)),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
            modifier = Modifier.padding(
                vertical = dimensionResource(R.dimen.padding_8)
            )
        )
    }
}
