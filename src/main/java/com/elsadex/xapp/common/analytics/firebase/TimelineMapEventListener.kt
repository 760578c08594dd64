/*
 * Turns the camera callbacks of a Google map into analytics events for zoom, drag and rotate. When
 * a gesture starts, the zoom, target and bearing are saved as a baseline. Moves during that
 * gesture flag a zoom whenever the zoom changes. On idle, the final camera is compared with the
 * baseline, the matching events are sent, and the baseline is cleared. The first gesture also
 * sends a one-time event that carries the marker count.
 */
package com.elsadex.xapp.common.analytics.firebase

import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class TimelineMapEventListener(
    private val googleMap: GoogleMap,
    private val screenID: ScreenKind,
    private val markerNum: Int,
) {

    // Firebaseキー設定用のマップ情報
    var isFirstOperatedMap = false  // マップ操作した（２回目より前！）
    // 地図部分の監視
    private var bearingBeginOperation: Float? = null
    /**
     * This is non-null only between a gesture start and the next idle, so it also marks that a
     * gesture is in progress.
     */
    private var locationBeginOperation: LatLng? = null
    private var magnificationBeginDrag: Float = 0f
    var isMapZoomed = false

    init {
        googleMap.setOnCameraMoveStartedListener { reason: Int -> cameraMoveStartedListener(reason) }
        googleMap.setOnCameraIdleListener { cameraIdleListener() }
        googleMap.setOnCameraMoveListener { cameraMoveListener() }
    }

    private fun cameraMoveStartedListener(reason: Int) {

        // Camera moves caused by animation or by the API leave the baseline unset, so they produce
        // no drag or rotate events.
        val isGesture = (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)

        if (isGesture) {
            val cameraPosition = googleMap.cameraPosition
            isMapZoomed = false
            magnificationBeginDrag = cameraPosition.zoom
            locationBeginOperation = cameraPosition.target
            bearingBeginOperation = cameraPosition.bearing
        }

        // 地図操作ファースト
        if (!isFirstOperatedMap) {
            // The event is sent once, and stays sent until isFirstOperatedMap is set back to false
            // from outside.
            if (isGesture) {
                AnalyticsDataCollector.operatedTimelineZoomMap(markerNum)
                isFirstOperatedMap = true
            }
        }

    }

    private fun cameraIdleListener() {

        // FirebaseAnalytics Timeline MAPの全体のチェック（ズーム・ドラッグ・回転）
        val cameraPosition = googleMap.cameraPosition

        // 解析：マップのズーム操作
        if (isMapZoomed) AnalyticsDataCollector.tapped(screenID, ButtonKind.Timeline.Map.Zoom.id)

        // 解析：地図部分のドラッグ操作
        if (locationBeginOperation != null) {
            // The target is compared with the baseline, which cameraMoveListener moves at each
            // zoom step. For example, pinching from zoom 10 to 11 with no panning afterwards
            // reports Zoom but not Drag.
            if (Utils.compareDouble(locationBeginOperation!!.latitude, cameraPosition.target.latitude) != NumCompareResult.Equal
                || Utils.compareDouble(locationBeginOperation!!.longitude, cameraPosition.target.longitude) != NumCompareResult.Equal) {
                AnalyticsDataCollector.tapped(screenID, ButtonKind.Timeline.Map.Drag.id)
            }
        }

        // 解析：マップの回転操作
        if (bearingBeginOperation != null) {
            // This is an exact float comparison, so any bearing change at all reports Rotate.
            if (bearingBeginOperation != cameraPosition.bearing) AnalyticsDataCollector.tapped(screenID, ButtonKind.Timeline.Map.Rotate.id)
        }

        // 全てリセット
        locationBeginOperation = null
        // isMapZoomed is cleared here as well, so a later idle without a gesture does not report
        // Zoom again.
        isMapZoomed = false
        bearingBeginOperation = null
    }

    private fun cameraMoveListener() {
        val cameraPosition = googleMap.cameraPosition
        // Moves outside a user gesture (no start location recorded) are ignored; during a gesture,
        // any change from the baseline zoom is reported as a zoom.
        if (locationBeginOperation != null && cameraPosition.zoom != magnificationBeginDrag) {
            isMapZoomed = true
            magnificationBeginDrag = cameraPosition.zoom
            // The target baseline is moved here so that only panning after the last zoom step
            // counts as a drag at idle.
            locationBeginOperation = cameraPosition.target
        }
    }



}
