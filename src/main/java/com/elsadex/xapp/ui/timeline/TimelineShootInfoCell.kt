/*
 * Draws one timeline card for a shooting record and sends taps on it to the detail screen. The
 * card stacks a header, a media block, a title, a location line and three counters. The media
 * block is a saved thumbnail, a map or map placeholder when there is GPS data, or nothing.
 * TimelineShootInfoCell builds the layout and passes a result launcher to onClickShootCard, which
 * may show a permission pre-alert before handing off to navigateTimelineDetail. When the thumbnail
 * file is missing, the card asks the view model for the record's detail; when the file cannot be
 * measured, it asks the view model for a toast. getThumbnailSize turns the file's pixel size into
 * a display size in pixels.
 */
package com.elsadex.xapp.ui.timeline

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.jsonentity.GPSInfoEntity
import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber
import java.io.File
import java.net.URLEncoder

/**
 * Tag passed as the first argument to every LogUtil.log call in onClickShootCard.
 */
private const val className = "TimelineShootInfoCell"

/**
 * Composable for one shoot-info card. isLastOfSection removes the bottom padding so the last card
 * sits flush with the end of its section; every tap target on the card goes through
 * onClickShootCard with the same launcher.
 */
@Composable
fun TimelineShootInfoCell(navCrt: NavHostController, shootInfo: TimelineShootInfo, timelineViewModel: TimelineViewModel, isLastOfSection: Boolean) {

    // The launcher is handed to the permission pre-alert. Whatever ActivityResult comes back,
    // including a cancel, the callback navigates to the detail screen, so a tap cut short by the
    // pre-alert still ends on the detail screen after the alert returns.
    val launcher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(), onResult = { it: ActivityResult ->
            navigateTimelineDetail(navCrt, shootInfo, timelineViewModel)
        })

    // Media width is the screen width capped at tl_content_max_width, minus tl_card_date_width.
    // For example, a 400dp screen with a 600dp cap and a 40dp date column gives 360dp; an 800dp
    // screen is first capped to 600dp, giving 560dp.
    val tmbSmallestSize =
        LocalConfiguration.current.screenWidthDp.dp.let { if (it > dimensionResource(R.dimen.tl_content_max_width)) dimensionResource(R.dimen.tl_content_max_width) else it } - dimensionResource(R.dimen.tl_card_date_width)
    // Raw dp number, not a Dp, for the map and placeholder height: 360dp wide gives 240.48, which
    // later call sites truncate with toInt to 240dp.
    val mapViewHeight = tmbSmallestSize.value.times(0.668)

    // Timeline minimum size Row
    Row {
        // Timeline maximum size Row
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            // Caps the centred content at the same max width used for tmbSmallestSize, so the
            // media math and the laid-out card agree on wide screens.
            Row(modifier = Modifier.widthIn(max = dimensionResource(R.dimen.tl_content_max_width)), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {

                // Start and end both use the end padding dimension, and the bottom padding drops
                // to zero for the last card of a section.
                val modifyPaddingMod =
                    Modifier
                        .padding(
                            start = dimensionResource(R.dimen.tl_card_common_end_padding),
                            end = dimensionResource(R.dimen.tl_card_common_end_padding),
                            bottom = if (isLastOfSection) 0.dp else dimensionResource(R.dimen.tl_card_common_bottom_padding)
                        )

                // Square block for each record
                Card(
                    modifier = modifyPaddingMod
                        .fillMaxWidth()
                        .onClick {
                            // Tapping anywhere on the card starts the same flow as tapping the
                            // media block.
                            onClickShootCard(navCrt, shootInfo, timelineViewModel, launcher)
                        },
                    shape = RoundedCornerShape(dimensionResource(R.dimen.tl_card_shape_size)),
                    elevation = dimensionResource(R.dimen.tl_card_drop_shadow_size)
                ) {
                    // Children are laid out top to bottom in a fixed order: header, media block,
                    // title, location line, then counters.
                    Column {

                        // Header Image & User Name
                        TimelineCardHeaderOwnerImgName(shootInfo.timelineBaseInfo)

                        // json latlon
                        var gpsInfos = emptyList<GPSInfoEntity>()
                        // gpsInfoList is a JSON string that is decoded again on every
                        // recomposition; a null string leaves gpsInfos empty, which hides the map
                        // and the GPS fallback for the location line.
                        shootInfo.gpsInfoList?.let {
                            gpsInfos = Json.decodeFromString<List<GPSInfoEntity>>(it)
                        }

                        // Medium Block
                        // Display a thumbnail if there is a thumbnail registered, otherwise display a map if GPS is present.
                        if (shootInfo.thumbnailURL.isNullOrEmpty()) {
                            // The map branch needs three things: no thumbnail URL, a non-null GPS
                            // string, and at least one decoded point. An empty JSON array
                            // therefore shows no media block at all.
                            if (shootInfo.gpsInfoList != null) {
                                if (gpsInfos.isNotEmpty()) {
                                    // When the view model disables maps, a tinted placeholder icon
                                    // of the same height replaces the live map.
                                    if (!timelineViewModel.isShowMapEnable()) {
                                        // display Map Icon & background color
                                        var contentScale: ContentScale = ContentScale.None
                                        // The drawable's intrinsic height is in pixels, so it is
                                        // converted to dp and then to a Double to compare with
                                        // mapViewHeight.
                                        val iconHeight =
                                            with(LocalDensity.current) { painterResource(id = R.drawable.icon_map_hidden).intrinsicSize.height.toDp().value.toDouble() }

                                        // When compareDouble reports Big for the icon height
                                        // against the area height, the icon switches from
                                        // ContentScale.None, which draws it at natural size, to
                                        // Fit, which scales it down into the area.
                                        if (Utils.compareDouble(iconHeight, mapViewHeight) == NumCompareResult.Big) {
                                            contentScale = ContentScale.Fit
                                            Timber.d("contentScale:Fit (mapViewHeight:$mapViewHeight, Resource height:$iconHeight)")
                                        }

                                        // The placeholder keeps the map's height so cards do not
                                        // change size when maps are switched on or off, and it
                                        // carries its own tap handler that leads to the same flow.
                                        Box(modifier = Modifier
                                            .fillMaxWidth()
                                            .height(mapViewHeight.toInt().dp)
                                            .background(colorResource(R.color.tl_thumbnail_broken_background))
                                            .onClick {
                                                onClickShootCard(navCrt, shootInfo, timelineViewModel, launcher)
                                            }
                                            , contentAlignment = Alignment.Center) {
                                            // The image bounds are the full media width by the
                                            // truncated map height; contentScale decides whether
                                            // the icon is shrunk inside them.
                                            Image(painter = painterResource(id = R.drawable.icon_map_hidden),
                                                modifier = Modifier.size(tmbSmallestSize , mapViewHeight.toInt().dp),
                                                contentDescription = "",
                                                contentScale = contentScale,
                                                colorFilter = ColorFilter.tint(colorResource(R.color.tl_thumbnail_broken_icon))
                                            )
                                        }
                                    } else {
                                        // display Map
                                        Card(shape = RoundedCornerShape(0.dp), elevation = 0.dp, content = {
                                            GoogleMap(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(mapViewHeight.toInt().dp)
                                                    .onClick { onClickShootCard(navCrt, shootInfo, timelineViewModel, launcher) },
                                                cameraPositionState = remember(shootInfo.gpsInfoList) {
                                                    // The camera state is remembered with the GPS JSON
                                                    // string as key, so recomposition keeps any pan or
                                                    // zoom and the camera resets only when the string
                                                    // changes. It starts at zoom 15 on the first decoded
                                                    // point; first() cannot fail because this branch
                                                    // needs a non-empty list.
                                                    CameraPositionState(
                                                        position = CameraPosition.fromLatLngZoom(
                                                            LatLng(gpsInfos.first().latitude.toDouble(), gpsInfos.first().longitude.toDouble()),
                                                            15f
                                                        )
                                                    )
                                                }
                                            ) {
                                                // Every decoded point gets its own marker, so
                                                // repeated coordinates produce stacked markers.
                                                gpsInfos.forEach {
                                                    Marker(state = MarkerState(position = LatLng(it.latitude.toDouble(), it.longitude.toDouble())))
                                                }
                                            } // GoogleMap
                                        }) // Card
                                    } // Display Map
                                } // GPS contains
                            }
                        } // if thumbnail exists
                        else {

                            // This branch is chosen by a non-empty thumbnailURL, but the local
                            // path is a separate field; a card with a URL and a null path throws
                            // IllegalArgumentException here during composition.
                            val thumbnailPath = requireNotNull(shootInfo.thumbnailPath)
                            // Each recomposition builds a new state holding a fresh File.exists()
                            // result, so the check reflects the disk only when something else
                            // recomposes this card. Nothing here watches the file system.
                            val existThumbnailFile by rememberUpdatedState(newValue = mutableStateOf(File(thumbnailPath).exists()))

                            // Until the file exists, the detail request is issued once when this
                            // branch enters composition.
                            if (!existThumbnailFile.value) { // If the file has not been downloaded yet
                                // Sends a detail request built from the record's timelineUID and
                                // the shoot-info card type, so the view model can fetch this
                                // record. The media slot stays empty until a later recomposition
                                // finds the file.
                                LaunchedEffect(thumbnailPath) {
                                    timelineViewModel.requestTimelineDetail(
                                        TimelineCard(
                                            shootInfo.timelineBaseInfo.timelineUID,
                                            TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue
                                        )
                                    )
                                }
                            } else {

                                // Thumbnail Image
                                val localDensity = LocalDensity.current
                                // The display size is worked out in pixels because
                                // getThumbnailSize and the bitmap decode use pixels; 360dp at
                                // density 3 gives 1080px.
                                val tmbSmallestSizePx = with(localDensity) {
                                    tmbSmallestSize.toPx().toInt()
                                }

                                // getThumbnailSize returns (0, 0) only when the image size cannot
                                // be read. Any other pair is the width and height to decode and
                                // show.
                                thumbnailPath.getThumbnailSize(tmbSmallestSizePx).run {
                                    if (this.first == 0 && this.second == 0) {
                                        // For an unreadable file the slot stays empty, and the
                                        // broken-image toast is requested once per path while this
                                        // branch stays in composition.
                                        LaunchedEffect(thumbnailPath) {
                                            timelineViewModel.showBrokenImageToast()
                                        }
                                    } else {
                                        // Defaults cover landscape and square images: the image
                                        // spans the card width and scales with FillWidth.
                                        var imageMod = Modifier
                                            .fillMaxWidth()
                                            .onClick {
                                                onClickShootCard(navCrt, shootInfo, timelineViewModel, launcher)
                                            }
                                        var contentScale = ContentScale.FillWidth
                                        Row() {
                                            // Width is always the card width, so this test holds
                                            // only when the source is taller than wide. A
                                            // 3000x4000 source on a 1080px card gives (1080,
                                            // 1440); a 1000x3000 source is capped at (1080, 1620);
                                            // a 1080x1080 source gives (1080, 1080) and stays on
                                            // the default path.
                                            if (this@run.first < this@run.second) // Portrait image: fit to its own size
                                            {
                                                contentScale = ContentScale.Fit
                                                val context = LocalContext.current
                                                // The portrait modifier replaces the default one,
                                                // with the pixel size converted to dp for both width
                                                // and height, so it must add the tap handler again
                                                // or the image would stop responding to taps.
                                                imageMod = Modifier
                                                    .width(this@run.first.convertPixelToDp(context).dp)
                                                    .height(this@run.second.convertPixelToDp(context).dp)
                                                    .onClick {
                                                    onClickShootCard(navCrt, shootInfo, timelineViewModel, launcher)
                                                }
                                            }
                                            // The size check above does not guarantee that
                                            // decoding succeeds; a file that cannot be decoded
                                            // leaves the row empty.
                                            Utils.imageFileToBitmap(thumbnailPath, this@run.first, this@run.second)?.let { bitmap ->
                                                Image(bitmap = bitmap.asImageBitmap(),
                                                    contentDescription = "",
                                                    modifier = imageMod,
                                                    contentScale = contentScale,
                                                )
                                            }
                                        }
                                    }
                                }
                            }

                        }// if thumbnail exists - else

                        // Header-2 title1 / Bold
                        // timelineユーザが入力したテキスト
                        // 入力がなかった場合は最初の日時からタイトルを生成する
                        val commentTitle =
                            if (shootInfo.commentTitle.isEmpty())
                                Utils.getTimelineFirstTitle(shootInfo.firstLocalDateTime)
                            else
                                shootInfo.commentTitle

                        Row(
                            modifier = Modifier
                                .padding(
                                    start = dimensionResource(R.dimen.tl_card_common_start_padding),
                                    top = dimensionResource(R.dimen.tl_card_place_label_top_padding),
                                    end = dimensionResource(R.dimen.tl_card_common_end_padding)
                                )
                                .fillMaxWidth()
                        ) {
                            CustomText(
                                text = commentTitle,
                                color = colorResource(R.color.timeline_point_label_black2),
                                fontSize = dimensionResource(R.dimen.tl_card_place_label_font_size).dpToSp(),
                                fontWeight = FontWeight.Bold
                            )
                        }

                        // Header-2 title2
                        // timelineユーザが選択した場所
                        // 選択された場所がなくGPS情報があれば、GPSの位置を表示する文字列
                        if (shootInfo.locationName.isNotEmpty() || gpsInfos.isNotEmpty()) {

                            // Grey is used only when a location name exists without GPS points.
                            val defaultIconColor = colorResource(R.color.common_grey2) // grey
                            // The pin turns green whenever GPS points were decoded, even when a
                            // user-chosen location name is shown instead of coordinates.
                            val iconColor = if (gpsInfos.isNotEmpty())
                                                colorResource(R.color.common_cursor_green)
                                            else
                                                defaultIconColor

                            var locationName = shootInfo.locationName
                            if (shootInfo.locationName.isEmpty() && gpsInfos.isNotEmpty()) {
                                // Falls back to a GPS string built from the first decoded point
                                // only when no location name was entered. Later points never
                                // affect the text.
                                locationName = Utils.getDisplayGPS(gpsInfos.first().latitude, gpsInfos.first().longitude)
                            }

                            Row(
                                modifier = Modifier
                                    .padding(
                                        start = dimensionResource(R.dimen.tl_card_common_start_padding),
                                        top = dimensionResource(R.dimen.tl_card_location_top_padding)
                                    )
                                    .fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.icon_pin),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(dimensionResource(R.dimen.tl_card_location_icon_size))
                                        .align(Alignment.CenterVertically),
                                    colorFilter = ColorFilter.tint(iconColor)
                                )
                                // The location is held to a single line and cut with an ellipsis,
                                // so long names or coordinate strings cannot change the card
                                // height.
                                CustomText(
                                    text = locationName,
                                    modifier = Modifier
                                        .padding(start = dimensionResource(R.dimen.tl_card_place_label_start_padding)),
                                    color = colorResource(R.color.timeline_point_label_black),
                                    fontSize = dimensionResource(R.dimen.tl_card_location_font_size).dpToSp(),
                                    overflow = TextOverflow.Ellipsis, maxLines = 1
                                )
                            }
                        }

                        // Row(2)
                        Row(
                            modifier = Modifier
                                .padding(
                                    top = dimensionResource(R.dimen.tl_card_usage_cnt_top_padding),
                                    end = dimensionResource(R.dimen.tl_card_common_start_padding),
                                    bottom = dimensionResource(R.dimen.tl_card_usage_cnt_bottom_padding)
                                )
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Icon
                            Row() {
                                // The counters sit right-aligned as three icon-and-text pairs:
                                // shots, movie time, imports.
                                Image(
                                    painter = painterResource(id = R.drawable.icon_camera),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(dimensionResource(R.dimen.tl_card_usage_cnt_icon_size))
                                        .align(Alignment.CenterVertically),
                                    colorFilter = ColorFilter.tint(colorResource(R.color.timeline_point_label_black))
                                )
                                // The shoot count passes 0 as the second argument to
                                // roundCounterNum, while the import count passes 1, so the two
                                // counters can be formatted differently.
                                CustomText(
                                    text = Utils.roundCounterNum(shootInfo.shootCount, 0),
                                    modifier = Modifier
                                        .padding(start = dimensionResource(R.dimen.tl_card_usage_cnt_shoot_count_text_start_padding)),
                                    color = colorResource(R.color.timeline_point_label_black),
                                    fontSize = dimensionResource(R.dimen.tl_card_usage_cnt_font_size).dpToSp(),
                                    fontWeight = FontWeight.Medium
                                )
                            }

                            // The movie-time pair is shown for every card, whether the media block
                            // is a thumbnail, a map, a placeholder or empty.
                            Row(modifier = Modifier.padding(start = dimensionResource(R.dimen.tl_card_usage_cnt_movie_time_start_padding))) {
                                Image(
                                    painter = painterResource(id = R.drawable.icon_movie),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(dimensionResource(R.dimen.tl_card_usage_cnt_icon_size))
                                        .align(Alignment.CenterVertically),
                                    colorFilter = ColorFilter.tint(colorResource(R.color.timeline_point_label_black))
                                )
                                // Display movie time regardless of whether there is a thumbnail or not
                                CustomText(
                                    text = Utils.convertDisplayTime(shootInfo.movieTime),
                                    modifier = Modifier
                                        .padding(start = dimensionResource(R.dimen.tl_card_usage_cnt_start_padding)),
                                    color = colorResource(R.color.timeline_point_label_black),
                                    fontSize = dimensionResource(R.dimen.tl_card_usage_cnt_font_size).dpToSp(),
                                    fontWeight = FontWeight.Medium
                                )
                            }

                            // display importCount
                            Row(modifier = Modifier.padding(start = dimensionResource(R.dimen.tl_card_usage_cnt_import_count_start_padding))) {
                                Image(
                                    painter = painterResource(id = R.drawable.icon_download),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(dimensionResource(R.dimen.tl_card_usage_cnt_icon_size))
                                        .align(Alignment.CenterVertically),
                                    colorFilter = ColorFilter.tint(colorResource(R.color.timeline_point_label_black))
                                )
                                // Same formatting helper as the shoot count, but with 1 as the
                                // second argument.
                                CustomText(
                                    text = Utils.roundCounterNum(shootInfo.importCount, 1),
                                    modifier = Modifier
                                        .padding(start = dimensionResource(R.dimen.tl_card_usage_cnt_start_padding)),
                                    color = colorResource(R.color.timeline_point_label_black),
                                    fontSize = dimensionResource(R.dimen.tl_card_usage_cnt_font_size).dpToSp(),
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }// Column in large square
                } // Card in large square
            } // Row in large square
        } // Row maximum size
    }// Row minimum size
}

// Timeline Shoot Info Cell タップ
internal fun onClickShootCard(
    navCrt: NavHostController,
    shootInfo: TimelineShootInfo,
    timelineViewModel: TimelineViewModel,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // The anonymous object's enclosing method is this function, so the log lines carry its name
    // without a hard-coded string.
    val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log(className, functionName, "begin.")
    // The pre-alert is considered only when the view model reports an operated permission;
    // otherwise the tap goes straight to navigation.
    if (timelineViewModel.getOperatedPermission()) {
        // The pre-alert receives the card's launcher and the application context for the
        // FileMediaForRead screen type.
        val isShowAlert = UiUtils.showPermissionPreAlert(launcher,
            MainApplication.context,
            PermitConfirmScreenType.FileMediaForRead)
        // When the pre-alert reports that it was shown, the function returns without navigating.
        // Navigation can then happen only through the launcher's result callback in the
        // composable.
        if (isShowAlert) {
            LogUtil.log(className, functionName, "transition FileMediaForRead pre alert")
            return
        }
    }
    // Direct path to the detail screen; navigateTimelineDetail may still return without navigating
    // while a reload is running.
    navigateTimelineDetail(navCrt, shootInfo, timelineViewModel)
    // Written after navigateTimelineDetail returns, including the case where it returned early
    // because a reload was running.
    LogUtil.log(className, functionName, "transition timeline detail.")
    LogUtil.log(className, functionName, "end.")
}

// サムネイルの表示サイズを算出
private fun String.getThumbnailSize(cardSize: Int): Pair<Int, Int> {
    // The receiver is the thumbnail file path; the result is the file's pixel width and height,
    // with (0, 0) meaning the size could not be read.
    val imageSize = Utils.getImageSize(this)
    // Passes (0, 0) through unchanged so the caller can tell an unreadable file from a real size.
    if (imageSize.first == 0 && imageSize.second == 0) return Pair(0, 0)

    // The output width is always the card width in pixels, whatever the source width.
    var convertWidth = cardSize.toDouble()
    // Output height is capped at one and a half card widths, so very tall images cannot stretch
    // the card without limit; a 1080px card allows at most 1620px.
    val maxHeight = (cardSize * 1.5)

    // Scales the source height by the same factor as the width to keep the aspect ratio: a
    // 2000x1500 source on a 1080px card gives ratio 0.54 and height 810.
    var ratio = convertWidth / imageSize.first
    var convertHeight = imageSize.second * ratio
    if (convertHeight > maxHeight) {
        convertHeight = maxHeight
    }

    // Both values are truncated toward zero, so 1439.9 becomes 1439.
    return Pair(convertWidth.toInt(), convertHeight.toInt())
}

// Timelineの詳細画面へ遷移
private fun navigateTimelineDetail(navCrt: NavHostController, shootInfo: TimelineShootInfo, timelineViewModel: TimelineViewModel){
    // While a reload is running, every path to the detail screen stops here silently, both direct
    // taps and the launcher callback.
    if (timelineViewModel.isRunningReloadAction) return
    // 画面遷移時にトースト表示フラグをfalseとする
    if (isValidFinishingApp) {
        // The toast flag and isValidFinishingApp are cleared together, and only when
        // isValidFinishingApp was set.
        isShowToast.value = false
        isValidFinishingApp = false
    }
    // Analytics
    AnalyticsDataCollector.tapped(
        timelineViewModel.screenID.id,
        ButtonKind.Timeline.Entrance.TapShootInfoCard.rawValue
    )
    // An unconvertible date is sent as an empty string, and the last argument is always empty for
    // shoot-info cards.
    AnalyticsDataCollector.tappedTimelineCard(
        TimelineCardType.TIMELINE_TYPE_SHOOT_INFO,
        Utils.convertDateTimeToDate(shootInfo.timelineBaseInfo.date) ?: "",
        shootInfo.timelineBaseInfo.priority,
        ""
    )
    // The whole record is serialized to JSON and URL-encoded so characters such as "/", "?" or
    // spaces cannot break the route; URLEncoder turns spaces into "+", so the receiving screen
    // must decode in the same scheme.
    val argument = URLEncoder.encode(
        Json.encodeToString(shootInfo),
        "UTF-8"
    )
    // The route is the literal "detail/" followed by the encoded JSON, so the detail destination
    // must take its argument from that single path segment.
    navCrt.navigate("detail/${argument}")
}
