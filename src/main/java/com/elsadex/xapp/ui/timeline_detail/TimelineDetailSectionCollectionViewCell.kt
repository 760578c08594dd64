/*
 * Renders a timeline detail section as a full-width, square-cornered card whose content is drawn
 * by TimelineDetailSectionCollectionViewCellContent. That content receives the view model, its
 * observed section state, the available width in dp and the current context. The width comes from
 * the BoxWithConstraints measurement, so the cell follows whatever width its parent grants.
 * getThumbnailSize separately scales an image's dimensions to fit a given screen width, with the
 * height capped at two thirds of the screen height.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.IntSize
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.timeline_detail.TimelineDetailSection
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import timber.log.Timber

@Composable
fun TimelineDetailSectionCollectionViewCell(
    timelineDetailViewModel: TimelineDetailViewModel
) {
    val context = LocalContext.current
    // The state recomposes the cell each time the LiveData emits and can hold null before a
    // section has been set.
    val timelineDetailSection = timelineDetailViewModel.timelineDetailSection.observeAsState()

    BoxWithConstraints {
        // maxWidth is in pixels and toDp divides by the current density, so 1080 px at density
        // 2.625 becomes about 411 dp; only that dp float is passed on.
        val thumbnailWidth = with(LocalDensity.current) {
            constraints.maxWidth.toDp()
        }

        // A zero percent corner size gives square corners.
        val shape = RoundedCornerShape(0)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = shape
        ) {
            var size: IntSize by remember { mutableStateOf(IntSize.Zero) }
            var moreTextSize: IntSize by remember { mutableStateOf(IntSize.Zero) }
            val translateTimelineDetailMapActivity = rememberTimelineDetailMapActivityResult(timelineDetailViewModel)

            fun onTextLayout(textLayoutResult: TextLayoutResult) {
                timelineDetailViewModel.isLineEllipsized = textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)
                size = textLayoutResult.size
            }

            fun onMoreTextLayout(textLayoutResult: TextLayoutResult) {
                moreTextSize = textLayoutResult.size
                Timber.d("size: ${textLayoutResult.size.toString()}")
            }

            fun onMoreClick() {
                timelineDetailViewModel.isEllipsized = !timelineDetailViewModel.isEllipsized
            }

            fun onMapClick() {
                if (isValidFinishingApp) {
                    isShowToast.value = false
                    isValidFinishingApp = false
                }
                AnalyticsDataCollector.tapped(
                    AnalyticsDataCollector.getCurrentScreenID(),
                    ButtonKind.Timeline.Detail.Map.id
                )
                translateTimelineDetailMapActivity.launch(context, timelineDetailViewModel.dailyActivityUID)
            }

            fun mapOptions(cameraPositionState: CameraPositionState): GoogleMapOptions =
                GoogleMapOptions()
                    .camera(cameraPositionState.position)
                    .liteMode(true)
                    .zoomControlsEnabled(false)
                    .minZoomPreference(1.0f)
                    .maxZoomPreference(14.0f)

            @Composable
            fun markers(timelineDetailSection: TimelineDetailSection) {
                timelineDetailSection.gpsInfo!!.forEach { gpsInfo ->
                    Marker(
                        state = MarkerState(position = LatLng(gpsInfo.latitude, gpsInfo.longitude)),
                        icon = Utils.bitmapDescriptorFromVector(R.drawable.icon_pin_camera)
                    )
                }
            }

            // The content function returns a composable lambda, which is invoked at once inside
            // the card.
            TimelineDetailSectionCollectionViewCellContent(timelineDetailViewModel, timelineDetailSection, thumbnailWidth.value, context)()
        }
    }
}

// Fits the image into the screen width, capping the height at two thirds of the screen height.
internal fun getThumbnailSize(thumbnailPath: String, screenWidth: Int, screenHeight: Int): Pair<Int, Int> {
    // The pair from Utils.getImageSize is read with first as the width and second as the height.
    return Utils.getImageSize(thumbnailPath).let {
        // A 0 by 0 size is returned as it is, so callers can treat it as no usable image; this is
        // the only case checked before the aspect-ratio divisions.
        if (it.first == 0 && it.second == 0) {
            return Pair(0, 0)

        } else {
            // For a 1920 px screen height the cap is 1280 px.
            val maxHeight = (screenHeight.toFloat() / 3 * 2).toInt()
            val aspectHeight = it.second.toFloat() / it.first.toFloat()
            val aspectWidth = it.first.toFloat() / it.second.toFloat()

            var thumbnailWidth = it.first
            var thumbnailHeight = it.second

            // Only images taller than they are wide are first shrunk to the cap, keeping their
            // aspect ratio: 1000x3000 with a 1280 cap becomes 426x1280 after truncation.
            if (thumbnailHeight > thumbnailWidth && thumbnailHeight > maxHeight) {
                thumbnailWidth = (maxHeight * aspectWidth).toInt()
                thumbnailHeight = maxHeight
            }
            // Any image still wider than the screen is then fitted to the screen width, with its
            // height derived again and capped: 2000x1000 on a 1080 px wide screen becomes
            // 1080x540.
            if (thumbnailWidth > screenWidth) {
                thumbnailWidth = screenWidth
                (screenWidth * aspectHeight).toInt().let {
                    thumbnailHeight = if (it > maxHeight) maxHeight else it
                }
            }
            return Pair(thumbnailWidth, thumbnailHeight)
        }
    }
}
