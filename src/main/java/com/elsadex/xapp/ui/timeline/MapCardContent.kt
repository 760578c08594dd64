/*
 * Renders the map part of a timeline card: a lite-mode Google map with a camera pin marker for
 * each GPS entry, followed by a transparent box of the same height whose click runs the shoot-card
 * action. The camera starts at the first entry at zoom 13.5. With two or more entries it instead
 * starts at the center and zoom returned by Utils.calcCenterGpsInfo for the card size and map
 * height. The camera state is remembered, so these values take effect when the map first enters
 * composition.
 */
package com.elsadex.xapp.ui.timeline

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.jsonentity.GPSInfoEntity
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import com.elsadex.xapp.ui.common.onClick
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState
import timber.log.Timber

/**
 * カード内のマップ表示
 */
@Composable
internal fun MapCardContent(
    gpsInfoList: List<GPSInfoEntity>,
    cardSize: Float,
    mapViewHeight: Double,
    navCrt: NavHostController,
    shootInfo: TimelineShootInfo,
    timelineViewModel: TimelineViewModel,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // first() throws NoSuchElementException on an empty list, so callers must pass at least one
    // GPS entry.
    val gpsInfo = gpsInfoList.first()
    var latitude = gpsInfo.latitude
    var longitude = gpsInfo.longitude
    var zoomLevel = 13.5f
    // With one entry, the first point and 13.5 stay as they are; with two or more, all three
    // values are replaced by the computed center and zoom.
    if (gpsInfoList.size > 1) {
        val centerGps = Utils.calcCenterGpsInfo(gpsInfoList, Pair(cardSize.toDouble(), mapViewHeight))
        latitude = centerGps.latitude
        longitude = centerGps.longitude
        zoomLevel = centerGps.zoomLevel
    }
    Timber.d("latitude:$latitude longitude:$longitude zoomLevel:$zoomLevel")
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
    ) {
        // The initializer runs only when the state is first created, so later recompositions with
        // different coordinates do not move the camera.
        val cameraPositionState = rememberCameraPositionState {
            position = CameraPosition.fromLatLngZoom(
                LatLng(latitude, longitude), zoomLevel
            )
        }
        // The options factory reads the remembered position, and the zoom preferences clamp the
        // camera between 1 and 14, which still admits the 13.5 default.
        GoogleMap(
            modifier = Modifier
                .height(mapViewHeight.dp)
                .fillMaxSize(),
            cameraPositionState = cameraPositionState,
            googleMapOptionsFactory = {
                GoogleMapOptions()
                    .camera(cameraPositionState.position)
                    .liteMode(true) // スナップショット化
                    .zoomControlsEnabled(false) // ズームボタンを隠す場合
                    .maxZoomPreference(14f)
                    .minZoomPreference(1f)
            },
            uiSettings = MapUiSettings(
                mapToolbarEnabled = false,
                zoomControlsEnabled = false
            )
        ) {
            // A marker is placed for every entry, including the first one that serves as the
            // single-point center.
            gpsInfoList.forEach { logInfoGps ->
                val gpsLatLon =
                    LatLng(logInfoGps.latitude, logInfoGps.longitude)
                Marker(
                    state = MarkerState(position = gpsLatLon),
                    icon = Utils.bitmapDescriptorFromVector(id = R.drawable.icon_pin_camera)
                )
            }
        }
    }
    // This box is emitted after the map with the same height, so a parent that overlays its
    // children puts it above the map, where it takes the taps and calls ShootCardClick3.
    Box(
        modifier = Modifier
            .height(mapViewHeight.dp)
            .fillMaxSize()
            .background(Color.Transparent)
            .onClick(
                onClick = ShootCardClick3(
                    navCrt,
                    shootInfo,
                    timelineViewModel,
                    launcher
                )
            )
    )
}
