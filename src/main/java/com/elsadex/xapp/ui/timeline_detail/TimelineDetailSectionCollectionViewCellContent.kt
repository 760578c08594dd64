/*
 * Renders the body of one timeline detail section in Compose, driven by a view model and a State
 * holding the section. While the view model's isDetailSectionIndicator flag is true, only a
 * centered spinner is shown. Otherwise a column is built from the thumbnail (or a placeholder or
 * broken-image icon), the bold comment title, an expandable comment memo, a divider, a location
 * row and a map area that is either a live GoogleMap or a hidden-map icon. The view model supplies
 * the shared state: isEllipsized and isLineEllipsized control the memo's line limit and toggle
 * label, and isShowMapEnable() picks the map form and gates the location taps. Every tap target
 * launches the same remembered map result with dailyActivityUID.
 */
package com.elsadex.xapp.ui.timeline_detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CenterGpsInfo
import com.elsadex.xapp.common.Constants
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.jsonentity.GPSInfoEntity
import com.elsadex.xapp.model.timeline_detail.TimelineDetailSection
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.timeline.pxToDp
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import timber.log.Timber

/**
 * boxWidth is treated as a dp value throughout, turned into Dp through .dp or Dp(), and sets both
 * the 3:2 thumbnail height and the map width. context is used only for resources and for the pixel
 * and dp conversions.
 */
internal class TimelineDetailSectionCollectionViewCellContent(
    private val timelineDetailViewModel: TimelineDetailViewModel,
    private val timelineDetailSection: State<TimelineDetailSection?>,
    private val boxWidth: Float,
    private val context: Context
) {
    /**
     * Callers run this inside composition as a function call on the instance. Because it reads the
     * view model's state and timelineDetailSection.value, a change to either recomposes it.
     */
    @Composable
    operator fun invoke() {

        // The delegated read subscribes this composable to the flag, so flipping it in the view
        // model swaps between the spinner and the full content.
        val isIndicator: Boolean by timelineDetailViewModel.isDetailSectionIndicator

        if (isIndicator == true) {

            // The row has the fixed height of the lens content dimension, so the spinner sits
            // vertically centered in a block of known height rather than collapsing to the size of
            // the indicator.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height((dimensionResource(R.dimen.tl_camera_lens_content_height))),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(size = dimensionResource(id = R.dimen.tl_indicator_size)),
                    color = colorResource(R.color.progress_indicator_back_gray_import_init)
                )
            }

        } else {

            // Width and height parts of a 3:2 aspect used for the placeholder and broken-image
            // blocks. With a boxWidth of 360 the height is (360 / 3) * 2 = 240 dp. The division is
            // on a Float, so a width of 100 gives 66.67 dp with nothing truncated.
            val widthSize = 3
            val heightSize = 2

            // Children are stacked in a fixed order: image, title, memo, divider, location, map.
            // Each part after the image re-checks the section for null on its own.
            Column {

                // Image
                if (timelineDetailSection.value?.thumbnailFilePath != null && timelineDetailSection.value?.thumbnailFilePath!!.isNotEmpty()) {

                    // The screen size, converted from dp to pixels, is passed as the bound. The
                    // returned Pair is used as width in first and height in second by everything
                    // below.
                    val thumbnailSize = getThumbnailSize(
                        timelineDetailSection.value?.thumbnailFilePath!!,
                        LocalConfiguration.current.screenWidthDp.convertDpToPixel(LocalContext.current),
                        LocalConfiguration.current.screenHeightDp.convertDpToPixel(LocalContext.current)
                    )

                    // A 0 by 0 size is treated as an unreadable file. A 3:2 block with the
                    // thumbnail background is shown instead, with a tinted broken-image icon in
                    // the middle.
                    if (thumbnailSize.first == 0 && thumbnailSize.second == 0) {

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(((boxWidth / widthSize) * heightSize).dp)
                                .background(colorResource(id = R.color.thumbnail_cell_background)),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            // contentDescription is null here, so accessibility services skip the
                            // icon.
                            Image(
                                painter = painterResource(id = R.drawable.icon_image_corruption),
                                contentDescription = null,
                                modifier = Modifier.fillMaxWidth(),
                                colorFilter = ColorFilter.tint(colorResource(id = R.color.tl_thumbnail_broken_icon))
                            )
                        }
                    } else {

                        // The padding comes before the background in the chain, so the bottom gap
                        // stays unpainted and only the image area gets the thumbnail background
                        // colour.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = dimensionResource(R.dimen.tl_card_common_start_padding))
                                .background(colorResource(R.color.tl_detail_thumbnail_background)),
                            horizontalArrangement = Arrangement.Center
                        ) {

                            // The default for landscape or square images is to span the full width
                            // and scale to fit the width. When width equals height, the check
                            // below is false, so this path is taken.
                            var modifier: Modifier = Modifier
                                .fillMaxWidth()
                            var imageScale = ContentScale.FillWidth

                            // For portrait images (width < height) the modifier is replaced, not
                            // extended, so fillMaxWidth is dropped. The image gets a fixed height
                            // equal to its pixel height converted to dp and is scaled to fill that
                            // height, centered by the row.
                            if (thumbnailSize.first < thumbnailSize.second) {
                                modifier = Modifier.height(thumbnailSize.second.convertPixelToDp(LocalContext.current).dp)
                                imageScale = ContentScale.FillHeight
                            }

                            // Decoded at the same size that was measured above, so the bitmap
                            // matches the chosen scale mode. The size check does not guarantee
                            // that decoding succeeds; a file that cannot be decoded leaves the row
                            // empty.
                            val bitmap: Bitmap? = Utils.imageFileToBitmap(
                                timelineDetailSection.value?.thumbnailFilePath!!,
                                thumbnailSize.first,
                                thumbnailSize.second
                            )
                            // The decode runs directly in composition without remember, so it runs
                            // again each time this branch recomposes.
                            bitmap?.let {
                                Image(
                                    bitmap = it.asImageBitmap(),
                                    contentDescription = "",
                                    modifier = modifier,
                                    contentScale = imageScale
                                )
                            }
                        }
                    }
                } else {
                    // Reached when the path is null or empty. A fixed drawable fills the width at
                    // the same 3:2 height as the broken-image block.
                    Row(
                        modifier = Modifier.padding(bottom = dimensionResource(R.dimen.tl_card_common_start_padding)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable._1_06_pic),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(((boxWidth / widthSize) * heightSize).dp),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }

                // Comment title
                Row(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.tl_detail_start_end_padding),
                            top = dimensionResource(R.dimen.tl_detail_card_place_label_top_padding),
                            end = dimensionResource(R.dimen.tl_detail_start_end_padding)
                        )
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // With a null section the row stays empty but keeps its padding.
                    timelineDetailSection.value?.let {
                        CustomText(
                            text = it.commentTitle,
                            color = colorResource(R.color.timeline_point_label_black2),
                            fontSize = dpToSp(dp = dimensionResource(R.dimen.tl_detail_comment_title_font_size)),
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }

                // Comment detail
                Row(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.tl_detail_start_end_padding),
                            top = dimensionResource(R.dimen.tl_card_place_label_icon_top_padding),
                            end = dimensionResource(R.dimen.tl_detail_start_end_padding)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    timelineDetailSection.value?.let {

                        // An empty memo shows only a grey memo icon. No text is drawn and no
                        // toggle label appears, so the expansion flags are not updated on this
                        // path.
                        if (it.commentDetail == "") {

                            Image(
                                painter = painterResource(id = R.drawable.icon_shooting_memo),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(dimensionResource(id = R.dimen.tl_card_place_label_icon_size)),
                                colorFilter = ColorFilter.tint(colorResource(R.color.common_grey2))
                            )
                        } else {

                            // The Box stacks the toggle label on top of the memo text. Both start
                            // at the top-left corner, and the label is then moved by offset.
                            Box(contentAlignment = Alignment.TopStart) {

                                // The memo font size comes from an integer resource in sp, which
                                // follows the user's font scale. textHeight is that size as dp, roughly
                                // one line, and is used to place the close label on the last line.
                                val fontSize =
                                    context.resources.getInteger(R.integer.timeline_detail_comment_detail_font_size).sp
                                val textHeight =
                                    with(LocalDensity.current) { fontSize.toDp() }
                                // The size of the laid-out memo text in pixels, kept across
                                // recompositions. It stays IntSize.Zero until the first
                                // onTextLayout callback, so the label is drawn at offset 0 for
                                // that first frame.
                                var rowSize by remember { mutableStateOf(IntSize.Zero) }

                                // While isEllipsized is false, the text is capped at the integer
                                // resource line count, and any overflow sets isLineEllipsized true
                                // through hasVisualOverflow. When isEllipsized is true, maxLines
                                // is unlimited, so overflow and isLineEllipsized become false.
                                // animateContentSize animates the height change between the two
                                // states.
                                CustomText(
                                    text = it.commentDetail,
                                    modifier = Modifier
                                        .animateContentSize()
                                        .fillMaxWidth(),
                                    color = colorResource(R.color.timeline_point_label_black2),
                                    fontSize = fontSize,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = if (timelineDetailViewModel.isEllipsized
                                            .not()
                                    ) context.resources.getInteger(R.integer.timeline_detail_shot_memo_line_min) else Int.MAX_VALUE,
                                    onTextLayout = { textLayoutResult ->
                                        rowSize = textLayoutResult.size
                                        timelineDetailViewModel.isLineEllipsized = textLayoutResult.hasVisualOverflow
                                    }
                                )

                                // The label appears when the capped text overflows, or when the
                                // full text is shown. The second case is needed because expanding
                                // clears isLineEllipsized, and without it the label would vanish
                                // and the text could not be collapsed again.
                                if (timelineDetailViewModel.isLineEllipsized ||
                                    timelineDetailViewModel.isEllipsized
                                ) {

                                    // The label's own measured size is used in its offset. x is
                                    // the text width minus the label width, which right-aligns it
                                    // to the text. While collapsed, y is the text height minus the
                                    // label height. While expanded, y is the text height minus
                                    // textHeight. For example, a 120 dp tall text with an 18 dp
                                    // label gives y = 102 dp collapsed, and with a 14 dp
                                    // textHeight gives y = 106 dp expanded. The white background
                                    // hides the text under the label.
                                    var textButtonSize by remember { mutableStateOf(IntSize.Zero) }

                                    // The label string depends only on isEllipsized: one resource
                                    // while the text is capped, the other while it is fully shown.
                                    val text =
                                        if (timelineDetailViewModel.isEllipsized.not())
                                            context.resources.getString(R.string._16_01A_008) else
                                            context.resources.getString(R.string._16_01C_001)

                                    // Open/close label placed at the bottom-right corner of the comment text
                                    CustomText(
                                        text = text,
                                        modifier = Modifier
                                            .offset(
                                                x = pxToDp(rowSize.width, context) - pxToDp(textButtonSize.width, context),
                                                y = if (timelineDetailViewModel.isEllipsized) pxToDp(rowSize.height, context) - textHeight else pxToDp(rowSize.height, context) - pxToDp(textButtonSize.height, context)
                                            )
                                            .background(colorResource(R.color.common_white))
                                            .onClick {
                                                // Toggling the flag changes the memo's maxLines, the
                                                // label text and the label's y offset on the next
                                                // recomposition.
                                                timelineDetailViewModel.isEllipsized = timelineDetailViewModel.isEllipsized.not()
                                            },
                                        color = colorResource(R.color.common_btntext_green),
                                        fontSize = context.resources.getInteger(R.integer.timeline_detail_comment_detail_open_close_font_size).sp,
                                        onTextLayout = { textButtonSize = it.size }
                                    )
                                }
                            }
                        }
                    }
                }

                // Divide line
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = dimensionResource(R.dimen.collection_view_side_space_24),
                            bottom = dimensionResource(R.dimen.tl_detail_map_top_padding)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // A 1 dp full-width rule in the line colour. The padding on the enclosing row
                    // sets the space above and below it.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(colorResource(R.color.common_line_gray))
                    )
                }

                // Obtained once per composition of the column, outside the null check. The pin
                // icon, the place name and the map overlay all launch this same result.
                val googleMapJumpToAppleMapResult = rememberTimelineDetailMapActivityResult(timelineDetailViewModel)

                // Location
                timelineDetailSection.value?.let {

                    // A local copy of the name, which may be replaced below by formatted
                    // coordinates. The section itself is left unchanged.
                    var locationName = it.locationName

                    Row(
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(R.dimen.tl_detail_start_end_padding),
                                top = dimensionResource(R.dimen.tl_detail_card_location_top_padding),
                                end = dimensionResource(R.dimen.tl_detail_start_end_padding)
                            )
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // The pin and name are green whenever the section has at least one GPS
                        // point, even if the map is disabled, and grey otherwise.
                        var locationColor = colorResource(R.color.common_grey2)
                        if (it.gpsInfo != null && it.gpsInfo!!.isNotEmpty()) {
                            locationColor = colorResource(R.color.common_cursor_green)
                        }

                        // Tapping is enabled only when GPS points exist and isShowMapEnable()
                        // returns true. The coordinate fallback for the name runs whenever points
                        // exist, whether or not the map is enabled. For example, an empty name
                        // with points present shows Utils.getDisplayGPS of the first point's
                        // latitude and longitude, and later points are ignored for the label.
                        val isMapClickable = if (it.gpsInfo != null && it.gpsInfo!!.isNotEmpty()) {
                            // Fall back to the coordinates when no place name is known
                            if (locationName.isEmpty()) {
                                locationName = Utils.getDisplayGPS(
                                    it.gpsInfo!!.first().latitude,
                                    it.gpsInfo!!.first().longitude
                                )
                            }
                            timelineDetailViewModel.isShowMapEnable()
                        } else {
                            false
                        }

                        // Each val is assigned once in each branch. The two branches differ only
                        // in whether an onClick handler is added.
                        val iconModifier: Modifier
                        val textModifier: Modifier
                        if (isMapClickable) {
                            // align is the RowScope modifier, so the pin stays vertically centered
                            // against a name that may be taller.
                            iconModifier = Modifier
                                .size(dimensionResource(R.dimen.tl_detail_card_location_icon_size))
                                .align(Alignment.CenterVertically)
                                .onClick {
                                    // Opens the map flow for this day's activity through the
                                    // remembered result, passing the view model's
                                    // dailyActivityUID.
                                    googleMapJumpToAppleMapResult.launch(context, timelineDetailViewModel.dailyActivityUID)
                                }
                            textModifier = Modifier
                                .padding(start = dimensionResource(R.dimen.tl_card_place_label_start_padding))
                                .onClick {
                                    googleMapJumpToAppleMapResult.launch(context, timelineDetailViewModel.dailyActivityUID)
                                }
                        } else {
                            // No click handler is attached here, so the pin and name are not
                            // interactive while the map is disabled or no GPS points exist.
                            iconModifier = Modifier
                                .size(dimensionResource(R.dimen.tl_detail_card_location_icon_size))
                                .align(Alignment.CenterVertically)
                            textModifier = Modifier
                                .padding(start = dimensionResource(R.dimen.tl_card_place_label_start_padding))
                        }

                        Image(
                            painter = painterResource(id = R.drawable.icon_pin),
                            contentDescription = "",
                            modifier = iconModifier,
                            colorFilter = ColorFilter.tint(locationColor)
                        )
                        // The name is held to one line and ends with an ellipsis when it is too
                        // long for the row.
                        CustomText(
                            text = locationName,
                            modifier = textModifier,
                            color = locationColor,
                            fontSize = dpToSp(dp = dimensionResource(R.dimen.tl_card_location_font_size)),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // Google map
                val mapWidth = Dp(boxWidth - dimensionResource(R.dimen.tl_detail_map_padding_size).value)
                // mapWidth is boxWidth less the map padding dimension, both in dp. The height
                // keeps the ratio of the two integer resources: resource one times the width,
                // divided by resource two. If those held 200 and 360, a 324 dp width would give
                // 324 * 200 / 360 = 180 dp.
                val mapHeight =
                    (context.resources.getInteger(R.integer.timeline_detail_map_size_200) * mapWidth) /
                            context.resources.getInteger(R.integer.timeline_detail_map_size_360)

                // The padded box is always added. When the section is null or has no GPS points it
                // stays empty, leaving only its padding.
                Box(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.tl_detail_start_end_padding),
                            top = dimensionResource(R.dimen.tl_card_place_label_icon_top_padding),
                            end = dimensionResource(R.dimen.tl_detail_start_end_padding),
                            bottom = dimensionResource(R.dimen.tl_detail_map_bottom_padding)
                        )
                ) {
                    timelineDetailSection.value?.let {

                        if (it.gpsInfo != null && it.gpsInfo!!.isNotEmpty()) {

                            // When the map is disabled, a tinted hidden-map icon is shown on a
                            // background box of the same size as the map.
                            if (!timelineDetailViewModel.isShowMapEnable()) {

                                // The icon is drawn at its intrinsic size unless the map area is
                                // shorter than the icon, in which case it is scaled down with Fit.
                                // For example, a 240 px tall icon at density 3 is 80 dp, so a 60
                                // dp map area switches to Fit. The width is never compared.
                                var contentScale: ContentScale = ContentScale.None
                                val resourceHeight =
                                    with(LocalDensity.current) { painterResource(id = R.drawable.icon_map_hidden).intrinsicSize.height.toDp() }
                                if (mapHeight < resourceHeight) {
                                    contentScale = ContentScale.Fit
                                    Timber.d("contentScale:Fit (mapAreaHeight:$mapHeight, Resource height:$resourceHeight)")
                                }

                                // Sized exactly like the live map, so the card layout does not
                                // shift between the enabled and disabled states.
                                Box(
                                    modifier = Modifier
                                        .width(mapWidth)
                                        .height(mapHeight)
                                        .background(colorResource(R.color.tl_thumbnail_broken_background)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Image(
                                        painter = painterResource(id = R.drawable.icon_map_hidden),
                                        contentDescription = "",
                                        modifier = Modifier.size(mapWidth, mapHeight),
                                        contentScale = contentScale,
                                        colorFilter = ColorFilter.tint(colorResource(R.color.tl_thumbnail_broken_icon))
                                    )
                                }
                            } else {

                                // This Box holds only the map. The transparent overlay is a later
                                // sibling in the outer Box, so it is drawn above the map.
                                Box {

                                    // With a single point, the camera is centered on that point at
                                    // a fixed zoom of 13.5.
                                    var zoomLevel = 13.5f
                                    val gpsInfoEntity: GPSInfoEntity = it.gpsInfo!!.first()
                                    var latitude = gpsInfoEntity.latitude
                                    var longitude = gpsInfoEntity.longitude

                                    // Several points: center the camera on all of them
                                    if (it.gpsInfo!!.size > 1) {
                                        // With several points, Utils.calcCenterGpsInfo is given
                                        // all of them along with the map size in dp values. The
                                        // center and zoom it returns replace the single-point
                                        // defaults.
                                        val centerGpsInfo: CenterGpsInfo = Utils.calcCenterGpsInfo(
                                            it.gpsInfo!!,
                                            Pair(mapWidth.value.toDouble(), mapHeight.value.toDouble())
                                        )
                                        latitude = centerGpsInfo.latitude
                                        longitude = centerGpsInfo.longitude
                                        zoomLevel = centerGpsInfo.zoomLevel
                                    }

                                    Timber.d("latitude:$latitude longitude:$longitude zoomLevel:$zoomLevel")
                                    // The initializer runs only when the camera state is first
                                    // created. Later changes to the points recompute latitude,
                                    // longitude and zoom but do not move the camera by themselves.
                                    val cameraPositionState = rememberCameraPositionState {
                                        position = CameraPosition.fromLatLngZoom(
                                            LatLng(latitude, longitude),
                                            zoomLevel
                                        )
                                    }

                                    // The options factory sets the initial camera to the same
                                    // position, so the map starts there. The toolbar and zoom
                                    // buttons are turned off, and a marker is added for each GPS
                                    // point.
                                    GoogleMap(
                                        modifier = Modifier
                                            .height(mapHeight)
                                            .fillMaxWidth(),
                                        cameraPositionState = cameraPositionState,
                                        googleMapOptionsFactory = {
                                            GoogleMapOptions().camera(cameraPositionState.position)
                                        },
                                        uiSettings = MapUiSettings(
                                            mapToolbarEnabled = false,
                                            zoomControlsEnabled = false
                                        )
                                    ) {
                                        // Create marker
                                        it.gpsInfo?.forEach { entity ->
                                            Marker(
                                                state = MarkerState(
                                                    position = LatLng(entity.latitude, entity.longitude)
                                                )
                                            )
                                        }
                                    }
                                }

                                // Transparent layer over the map that opens the map screen on tap
                                Box(
                                    Modifier
                                        .width(mapWidth)
                                        .height(mapHeight)
                                        .background(Color.Transparent)
                                        .onClick {
                                            // Launches the same map result as the location row.
                                            // The overlay matches the map's width and height and
                                            // sits on top of it within the padded Box.
                                            googleMapJumpToAppleMapResult.launch(context, timelineDetailViewModel.dailyActivityUID)
                                        }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
