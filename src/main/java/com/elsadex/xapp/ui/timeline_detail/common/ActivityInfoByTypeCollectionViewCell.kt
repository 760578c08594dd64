/*
 * Builds the usage cards for the timeline detail screen: an overview card, a still-photo card and
 * a movie card, each wrapped in a square-cornered Card. The still and movie cards measure their
 * own width with BoxWithConstraints. They then stack a bold title, camera and lens usage cells,
 * and a film-simulation cell whose tile width comes from calcFSWidth. calcFSWidth removes margins
 * and gaps from that width, and calcFSSize divides what is left by the configured column count. A
 * null info object is not checked here; each child cell receives null fields instead.
 */
package com.elsadex.xapp.ui.timeline_detail.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.model.jsonentity.ActivityStillInfo
import com.elsadex.xapp.model.jsonentity.ActivityVideoInfo
import com.elsadex.xapp.model.timeline_detail.ActivityOverviewInfo
import com.elsadex.xapp.ui.activity.BaseActivityViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import timber.log.Timber

@Composable
fun OverviewUsageCard(
    info: ActivityOverviewInfo?,
    isActivity: Boolean
) {
    // A zero percent corner radius gives a plain rectangle, so stacked cards join edge to edge.
    Card(
        shape = RoundedCornerShape(0)
    ) {
        ActivityOverviewCollectionViewCell(overviewInfo = info, isActivity = isActivity)
    }
}

@Composable
fun StillUsageCard(
    info: ActivityStillInfo?,
    activityViewModel: BaseActivityViewModel,
    isActivity: Boolean = false) {
    Card(
        shape = RoundedCornerShape(0)
    ) {
        // BoxWithConstraints exposes the width this card is actually given, so the film-simulation
        // tiles adapt to the screen.
        BoxWithConstraints {
            // get width
            val boxWidth = with(LocalDensity.current) {
                constraints.maxWidth.toDp()
            }
            Column {
                Box(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.collection_view_side_space),
                            top = dimensionResource(R.dimen.collection_view_side_space_24),
                            bottom = dimensionResource(R.dimen.collection_view_side_space_24)
                        )
                ) {
                    CustomText(
                        text = LocalContext.current.resources.getString(R.string._32_01_009),
                        color = colorResource(id = R.color.common_text_black2),
                        fontSize = dimensionResource(id = R.dimen.tl_detail_data_title_font_size).dpToSp(),
                        fontWeight = FontWeight.Bold,
                    )
                }

                CameraUsageCell(
                    info?.numberOfShotsPerCamera,
                    activityViewModel = activityViewModel
                )

                LensUsageCell(
                    info?.numberOfShotsPerLens,
                    activityViewModel = activityViewModel
                )

                // The Triple holds the image width, the info-line width and the gap between
                // columns, in that order.
                val params = calcFSWidth(boxWidth)
                val fsImageWidth = params.first
                // fsInfoWidth is only written to the log; the film-simulation cell receives the
                // image width and the gap.
                val fsInfoWidth = params.second
                val fsInterItemSpace = params.third
                Timber.d("StillUsageCard boxWidth=${boxWidth} fsImageWidth=${fsImageWidth} " +
                        "fsInfoWidth=${fsInfoWidth} fsInterItemSpace=${fsInterItemSpace}")

                StillFilmSimulationUsageCell(
                    info?.shootingInformationForEachFilmSimulation,
                    fsImageWidth,
                    fsInterItemSpace,
                    activityViewModel = activityViewModel
                )

                // Subject analysis results appear only when isActivity is true, and it defaults to
                // false.
                if(isActivity == true) {
                    SubjectCell(
                        list = info?.subjectAnalysisResults,
                        activityViewModel = activityViewModel
                    )
                }
                // A 1dp gray line closes the still card; the movie card ends without one.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(colorResource(id = R.color.common_line_gray))
                )
            }
        }
    }
}

@Composable
fun MovieUsageCard(
    info: ActivityVideoInfo?,
    activityViewModel: BaseActivityViewModel
) {
    Card(
        shape = RoundedCornerShape(0)
    ) {
        BoxWithConstraints {
            // get width
            val boxWidth = with(LocalDensity.current) {
                constraints.maxWidth.toDp()
            }
            Column {
                Box(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.collection_view_side_space),
                            top = dimensionResource(R.dimen.collection_view_side_space_24),
                            bottom = dimensionResource(R.dimen.collection_view_side_space_24)
                        )
                ) {
                    CustomText(
                        text = LocalContext.current.resources.getString(R.string._32_01_017),
                        color = colorResource(id = R.color.common_text_black2),
                        fontSize = dimensionResource(id = R.dimen.tl_detail_data_title_font_size).dpToSp(),
                        fontWeight = FontWeight.Bold
                    )
                }

                // The trailing positional false is an argument the still card's calls leave out,
                // so the two cards render these cells differently.
                CameraUsageCell(
                    info?.recordingTimePerCamera,
                    activityViewModel = activityViewModel,
                    false
                )

                LensUsageCell(
                    info?.recordingTimePerLens,
                    activityViewModel = activityViewModel,
                    false
                )


                val params = calcFSWidth(boxWidth)
                val fsImageWidth = params.first
                val fsInfoWidth = params.second
                val fsInterItemSpace = params.third
                Timber.d("MovieUsageCard boxWidth=${boxWidth} fsImageWidth=${fsImageWidth} " +
                        "fsInfoWidth=${fsInfoWidth} fsInterItemSpace=${fsInterItemSpace}")

                MovieFilmSimulationUsageCell(
                    info?.recordingInformationForEachFilmSimulation,
                    fsImageWidth,
                    fsInterItemSpace,
                    activityViewModel = activityViewModel
                )
            }
        }
    }
}

/**
 * This must be composable because it reads dimensions and the column count through the
 * composition's resources. For example, with a 360dp box, 16dp side space, 3 columns and an 8dp
 * gap, the image width is (360 - 32 - 16) / 3 = 104dp. The info width is (360 - 16) / 3 ≈ 114.7dp.
 */
@Composable
fun calcFSWidth(boxWidth: Dp): Triple<Dp, Dp, Dp> {
    Timber.d("boxWidthPx=${boxWidth}")

    val collectionViewSideSpace = dimensionResource(id = R.dimen.collection_view_side_space)

    val fsColumnsNum = LocalContext.current.resources
        .getInteger(R.integer.activity_fs_columns_num)

    val interItemSpaceFs = dimensionResource(id = R.dimen.inter_item_space_fs)

    Timber.d("collection_view_side_space=${collectionViewSideSpace} " +
            "activity_fs_columns_num=${fsColumnsNum} " +
            "inter_item_space_fs=${interItemSpaceFs}")


    // A row of n tiles has n - 1 gaps between tiles, plus a margin on each side.
    val collectionViewWidth = boxWidth
        .minus(collectionViewSideSpace.times(2))// side margin
        .minus(interItemSpaceFs.times(fsColumnsNum.minus(1)))// spaces between columns
    // Only one side margin is removed here, and no column gaps, so the info width is always wider
    // than the image width.
    val fsInfoLineWidth = boxWidth.minus(collectionViewSideSpace)
    Timber.d("collectionViewWidth=${collectionViewWidth} fsInfoLineWidthPx=${fsInfoLineWidth}")

    // Only the first value of each Pair is kept; the tile height that calcFSSize also computes is
    // discarded here.
    val fsImageWidth = calcFSSize(collectionViewWidth).first
    val fsInfoWidth = calcFSSize(fsInfoLineWidth).first

    return Triple(fsImageWidth, fsInfoWidth, interItemSpaceFs)
}

@Composable
fun calcFSSize(width: Dp): Pair<Dp, Dp> {
    // The column count is read through MainApplication.instance rather than LocalContext. It is
    // the same integer resource that calcFSWidth used for the gaps, so both divisions agree.
    val imageSize = width.div(
        MainApplication.instance.resources
            .getInteger(R.integer.activity_fs_columns_num).toFloat()
    )
    // The second value is the tile height: a fixed info-area height added to an image height equal
    // to its width, so the image is square.
    val infoSize = dimensionResource(id = R.dimen.activity_fs_info_height).plus(imageSize)
    return Pair(imageSize, infoSize)
}
