/*
 * Draws the film simulation usage section of a timeline detail card as a wrapping grid, with one
 * cell per film simulation, for either still shooting or movie recording. Each public cell
 * composable lays out a padded FlowRow that holds a title. It then replaces each entry's name with
 * a localized string where one is found and hands the entry to a still or movie adapter. The
 * adapter picks the enabled or disabled image and colours from the entry's count and delegates to
 * AddFilmSimulationUsage. That function draws the image, a count row and a roll or length row, and
 * sends taps to the view model. An empty list shows a no-data message, while a null list leaves
 * only the title.
 */
package com.elsadex.xapp.ui.timeline_detail.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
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
import androidx.compose.ui.unit.Dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.jsonentity.RecordingInformationForEachFilmSimulation
import com.elsadex.xapp.model.jsonentity.ShootingInformationForEachFilmSimulation
import com.elsadex.xapp.ui.activity.ActivityViewModel
import com.elsadex.xapp.ui.activity.BaseActivityViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.dpToSp
import com.google.accompanist.flowlayout.FlowRow
import java.io.File
import timber.log.Timber

/**
 * Still-shooting variant: it always uses the fixed bottom padding, unlike the movie variant, whose
 * bottom spacing depends on the share button.
 */
@Composable
fun StillFilmSimulationUsageCell(
    shootingInfoList: List<ShootingInformationForEachFilmSimulation>?,
    fsImageWidth: Dp,
    fsInterItemSpace: Dp,
    activityViewModel: BaseActivityViewModel,
) {
    Box(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.tl_fs_card_start_padding),
                top = dimensionResource(R.dimen.tl_fs_top_padding),
                end = dimensionResource(R.dimen.tl_fs_card_end_padding),
                bottom = dimensionResource(R.dimen.tl_fs_bottom_padding)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Cells wrap onto new lines once the row width is used up, with fsInterItemSpace between
        // cells on a line and line_space_fs between lines.
        FlowRow(
            Modifier.fillMaxSize(),
            mainAxisSpacing = fsInterItemSpace,
            crossAxisSpacing = dimensionResource(R.dimen.line_space_fs),
        ) {
            val displayTitleFontWeightMedium = FontWeight.Medium
            val context = LocalContext.current

            // The title takes the full row width, so the cells that follow start on the next line
            // of the FlowRow.
            CustomText(
                text = context.resources.getString(R.string._32_01_081),
                modifier = Modifier.fillMaxSize(),
                color = colorResource(R.color.activity_text_grey),
                fontSize = dpToSp(dimensionResource(R.dimen.tl_detail_camera_lens_title_font_size)),
                fontWeight = FontWeight(integerResource(R.integer.font_weight_medium)),
            )

            // A null list skips this block, so only the title shows; an empty non-null list shows
            // the no-data message instead of cells.
            shootingInfoList?.let {
                if (it.isNotEmpty()) {
                    // The name is overwritten in the caller's list object itself, not in a copy.
                    // On a later recomposition the lookup therefore receives the already-replaced
                    // name, and any name it does not recognise is kept by the else branch.
                    it.forEach { shootInfo ->
                        shootInfo.filmSimulationName = Utils.getFilmSimulationNameId(
                            shootInfo.filmSimulationName
                        ).let { id ->
                            if (id != 0) {
                                // A non-zero id from the lookup is treated as a string resource
                                // and resolved here; an id of 0 means no match, so the raw name
                                // stays.
                                context.getString(id)
                            } else shootInfo.filmSimulationName
                        }

                        // The whole list is passed along with the single entry so that a tap on
                        // any cell can hand the full set to the photo list transition.
                        AddStillFilmSimulationUsage(
                            simulation = shootInfo,
                            imageWidth = fsImageWidth,
                            infoList = shootingInfoList,
                            activityViewModel = activityViewModel,
                        )
                    }
                } else {
                    ViewNoData()
                }
            }
        }
    }
}

/**
 * Movie-recording variant of the cell, built the same way as the still one but with recording
 * entries and a bottom padding chosen at runtime.
 */
@Composable
fun MovieFilmSimulationUsageCell(
    recordingInfoList: List<RecordingInformationForEachFilmSimulation>?,
    fsImageWidth: Dp,
    fsInterItemSpace: Dp,
    activityViewModel: BaseActivityViewModel,
) {
    val context = LocalContext.current
    val cardStartPadding = dimensionResource(R.dimen.tl_fs_card_start_padding)
    val cardEndPadding = dimensionResource(R.dimen.tl_fs_card_end_padding)
    val topPadding = dimensionResource(R.dimen.tl_fs_top_padding)

    // Extra bottom spacing when the share button is shown on a phone
    val bottomPadding =
        if (activityViewModel is ActivityViewModel &&
            activityViewModel.isShowShareButton &&
            !UiUtils.isTablet(context)
        ) {
            // The spacer height applies only when all three conditions hold: the view model is the
            // concrete ActivityViewModel, the share button is shown and the device is not a
            // tablet. Any other case falls back to the normal bottom padding.
            dimensionResource(R.dimen.activity_bottom_spacer_height)
        } else {
            dimensionResource(R.dimen.tl_fs_bottom_padding)
        }

    Box(
        modifier = Modifier
            .padding(
                start = cardStartPadding,
                top = topPadding,
                end = cardEndPadding,
                bottom = bottomPadding
            ),
        contentAlignment = Alignment.TopStart
    ) {
        FlowRow(
            Modifier.fillMaxSize(),
            mainAxisSpacing = fsInterItemSpace,
            crossAxisSpacing = dimensionResource(R.dimen.line_space_fs),
        ) {
            val displayTitleFontWeightMedium = FontWeight.Medium

            CustomText(
                text = context.resources.getString(R.string._32_01_081),
                modifier = Modifier.fillMaxSize(),
                color = colorResource(R.color.activity_text_grey),
                fontSize = dpToSp(dimensionResource(R.dimen.tl_detail_camera_lens_title_font_size)),
                fontWeight = FontWeight(integerResource(R.integer.font_weight_medium)),
            )

            recordingInfoList?.let {
                if (it.isNotEmpty()) {
                    // Same in-place name localization as the still cell: a non-zero resource id
                    // replaces the name, and 0 keeps it.
                    it.forEach { shootInfo ->
                        shootInfo.filmSimulationName =
                            Utils.getFilmSimulationNameId(shootInfo.filmSimulationName).let { id ->
                                if (id != 0) {
                                    context.getString(id)
                                } else shootInfo.filmSimulationName
                            }

                        // The full recording list goes along so the click handler receives every
                        // movie entry, not just this one.
                        AddMovieFilmSimulationUsage(
                            simulation = shootInfo,
                            imageWidth = fsImageWidth,
                            infoList = recordingInfoList,
                            activityViewModel = activityViewModel,
                        )
                    }
                } else {
                    ViewNoData()
                }
            }
        }
    }
}

/**
 * Maps one still entry to display values. The shot count decides enabled versus disabled, and the
 * shot count and roll count are formatted as the two text lines.
 */
@Composable
private fun AddStillFilmSimulationUsage(
    simulation: ShootingInformationForEachFilmSimulation,
    imageWidth: Dp,
    infoList: List<ShootingInformationForEachFilmSimulation>,
    activityViewModel: BaseActivityViewModel,
) {
    val countIconResId = R.drawable.icon_camera
    val filmRollIconResId = R.drawable.icon_filmroll_still

    val countCount = simulation.shootNum
    val countText = Utils.roundCounterNum(simulation.shootNum, 0)
    val filmRollText = Utils.roundCounterNum(simulation.shootRollNum, 2)

    val filmSimulationImagePath: String
    val countIconColor: Color
    val countTextColor: Color
    val filmRollIconColor: Color
    val filmRollTextColor: Color

    // Only a shot count of exactly 0 selects the disabled image and grey colours; any other value
    // uses the enabled set. The image path and all four colours switch together, so a cell is
    // never half enabled.
    if (countCount == 0L) {
        filmSimulationImagePath = simulation.filmSimulationDisableImagePath
        countIconColor = colorResource(R.color.common_icon_gray)
        filmRollIconColor = colorResource(R.color.common_icon_gray)
        countTextColor = colorResource(R.color.common_text_black_disable)
        filmRollTextColor = colorResource(R.color.common_text_black_disable)
    } else {
        filmSimulationImagePath = simulation.filmSimulationEnableImagePath
        countIconColor = colorResource(R.color.timeline_point_label_black)
        filmRollIconColor = colorResource(R.color.timeline_point_label_black)
        countTextColor = colorResource(R.color.activity_text_black1)
        filmRollTextColor = colorResource(R.color.activity_text_black1)
    }

    // Logs which of the two image paths was chosen, for tracing a cell that shows the grey
    // placeholder.
    Timber.d("film simulation image path = $filmSimulationImagePath")

    AddFilmSimulationUsage(
        filmSimulationImagePath = filmSimulationImagePath,
        countIconResId = countIconResId,
        countIconTintColor = countIconColor,
        countTextColor = countTextColor,
        countText = countText,
        filmRollIconResId = filmRollIconResId,
        filmRollIconTintColor = filmRollIconColor,
        filmRollTextColor = filmRollTextColor,
        filmRollText = filmRollText,
        imageWidth = imageWidth,
        filmSimulationName = simulation.filmSimulationName,
        isStill = true,
        infoList = infoList,
        activityViewModel = activityViewModel,
    )
}

/**
 * Maps one movie entry to display values. Recording time drives both the enabled state and the
 * first line, and recording length fills the second line. The infoList parameter is typed as
 * List<Any> so the shared renderer can take either entry type.
 */
@Composable
private fun AddMovieFilmSimulationUsage(
    simulation: RecordingInformationForEachFilmSimulation,
    imageWidth: Dp,
    infoList: List<Any>,
    activityViewModel: BaseActivityViewModel,
) {
    val countIconResId = R.drawable.icon_movie
    val filmRollIconResId = R.drawable.icon_filmroll_movie

    val countCount = simulation.movieTime
    val countText = Utils.convertDisplayTime(simulation.movieTime)
    val filmRollText = Utils.convertDisplayLength(simulation.movieLength)

    val filmSimulationImagePath: String
    val countIconColor: Color
    val countTextColor: Color
    val filmRollIconColor: Color
    val filmRollTextColor: Color

    // Only movieTime is checked, so an entry whose time is 0 is drawn disabled even if its length
    // is non-zero.
    if (countCount == 0L) {
        filmSimulationImagePath = simulation.filmSimulationDisableImagePath
        countIconColor = colorResource(R.color.common_icon_gray)
        filmRollIconColor = colorResource(R.color.common_icon_gray)
        countTextColor = colorResource(R.color.common_text_black_disable)
        filmRollTextColor = colorResource(R.color.common_text_black_disable)
    } else {
        filmSimulationImagePath = simulation.filmSimulationEnableImagePath
        countIconColor = colorResource(R.color.timeline_point_label_black)
        filmRollIconColor = colorResource(R.color.timeline_point_label_black)
        countTextColor = colorResource(R.color.activity_text_black1)
        filmRollTextColor = colorResource(R.color.activity_text_black1)
    }

    AddFilmSimulationUsage(
        filmSimulationImagePath = filmSimulationImagePath,
        countIconResId = countIconResId,
        countIconTintColor = countIconColor,
        countTextColor = countTextColor,
        countText = countText,
        filmRollIconResId = filmRollIconResId,
        filmRollIconTintColor = filmRollIconColor,
        filmRollTextColor = filmRollTextColor,
        filmRollText = filmRollText,
        imageWidth = imageWidth,
        filmSimulationName = simulation.filmSimulationName,
        isStill = false,
        infoList = infoList,
        activityViewModel = activityViewModel,
    )
}

/**
 * Shared renderer for one cell: image on top, then the count row, then the roll or length row. All
 * three are held to imageWidth, and the whole column is clickable.
 */
@Composable
private fun AddFilmSimulationUsage(
    filmSimulationImagePath: String,
    @DrawableRes countIconResId: Int,
    countIconTintColor: Color,
    countTextColor: Color,
    countText: String,
    @DrawableRes filmRollIconResId: Int,
    filmRollIconTintColor: Color,
    filmRollTextColor: Color,
    filmRollText: String,
    imageWidth: Dp,
    filmSimulationName: String,
    isStill: Boolean,
    infoList: List<Any>,
    activityViewModel: BaseActivityViewModel,
) {
    Column(
        modifier = Modifier.onClick {
            // A tap sends the display name (already localized by the caller), the full entry list,
            // the FilmSimulation gear kind and the still/movie flag to the view model, which
            // performs the navigation.
            activityViewModel.transitionActivityPhotoList(
                filmSimulationName,
                infoList,
                ActivityGearKind.FilmSimulation,
                isStill,
                false
            )
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both text rows use this start padding, so their texts line up under each other after the
        // equal-size icons.
        val shootCountTextStartPadding =
            dimensionResource(R.dimen.tl_fs_card_usage_cnt_shoot_count_text_start_padding)
        // The image is decoded only when the file is on disk. Otherwise, or when it cannot be
        // decoded, a grey square of the same width stands in, so every cell keeps the same
        // footprint and the FlowRow grid stays aligned.
        val file = File(filmSimulationImagePath)
        val bitmap = if (file.exists()) {
            // The bitmap is requested as a square of imageWidth converted to pixels; for example,
            // 80 dp at density 2.0 gives 160 px for both width and height.
            val density = LocalDensity.current
            val imageSizePx = with(density) {
                imageWidth.toPx().toInt()
            }
            Utils.imageFileToBitmap(
                filmSimulationImagePath,
                width = imageSizePx,
                height = imageSizePx,
            )
        } else null
        if (bitmap != null) {
            // Only the width is fixed here, so the drawn height follows the decoded bitmap's
            // proportions rather than being forced square.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "",
                modifier = Modifier.width(imageWidth)
            )
        } else {
            // The placeholder is imageWidth square and filled with the same grey used for disabled
            // icons.
            Box(modifier = Modifier
                .size(imageWidth)
                .clip(RectangleShape)
                .background(colorResource(R.color.common_icon_gray))
            )
        }
        // The top padding separates the image from the text rows; the fixed width keeps the row no
        // wider than the image, so each cell's footprint matches its picture.
        Row(
            modifier = Modifier
                .padding(
                    top = dimensionResource(R.dimen.tl_fs_img_txt_top_space),
                )
                .width(imageWidth),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The icon is tinted with the colour chosen by the caller, so one drawable serves both
            // enabled and disabled states.
            Image(
                painter = painterResource(countIconResId),
                contentDescription = "",
                modifier = Modifier
                    .size(dimensionResource(R.dimen.tl_card_usage_cnt_fs_icon_size))
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(countIconTintColor)
            )
            // The count text uses the Oswald font at the place-label size; its colour switches
            // with the enabled state.
            CustomText(
                text = countText,
                modifier = Modifier.padding(start = shootCountTextStartPadding),
                color = countTextColor,
                fontSize = dpToSp(dimensionResource(R.dimen.tl_card_place_label_font_size)),
                fontFamily = FontFamily(
                    Font(R.font.oswald)
                ),
            )
        }
        // This second row has no top padding, so it sits directly under the count row.
        Row(
            modifier = Modifier.width(imageWidth),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(filmRollIconResId),
                contentDescription = "",
                modifier = Modifier
                    .size(dimensionResource(R.dimen.tl_card_usage_cnt_fs_icon_size))
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(filmRollIconTintColor)
            )
            // Same font, size and start padding as the count text, so the two value lines look
            // like a matched pair.
            CustomText(
                text = filmRollText,
                modifier = Modifier.padding(start = shootCountTextStartPadding),
                color = filmRollTextColor,
                fontSize = dpToSp(dimensionResource(R.dimen.tl_card_place_label_font_size)),
                fontFamily = FontFamily(
                    Font(R.font.oswald)
                )
            )
        }
    }
}

/**
 * Shown in place of the cells when a non-null list is empty: a single message centred across the
 * full row width, with vertical padding.
 */
@Composable
private fun ViewNoData() {
    val context = LocalContext.current

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CustomText(
            text = context.getString(R.string._31_01_082),
            modifier = Modifier.padding(vertical = dimensionResource(R.dimen.padding_8)),
            color = colorResource(R.color.common_grey6),
            fontSize = dpToSp(dimensionResource(R.dimen.tl_detail_camera_lens_title_font_size)),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
        )
    }
}
