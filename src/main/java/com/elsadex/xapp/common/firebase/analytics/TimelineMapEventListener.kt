/*
 * Turns Google Map camera callbacks into Zoom, Drag and Rotate tap events for the given screen.
 * Constructing the listener registers three camera listeners on the map, replacing any set there
 * earlier. At the start of a gesture it records the starting zoom, target and bearing. Each move
 * during the gesture flags a zoom when the level changes. The idle callback compares the final
 * camera with the recorded values, reports what changed and clears them. The first gesture also
 * sends a one-time operatedTimelineZoomMap event carrying markerNum.
 */
package com.elsadex.xapp.common.firebase.analytics

import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.Utils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class TimelineMapEventListener(private val googleMap: GoogleMap, private val screenID: ScreenKind, private val markerNum: Int) {
    private var magnificationBeginDrag = 0f
    private var bearingBeginOperation: Float? = null
    private var locationBeginOperation: LatLng? = null

    var isMapZoomed = false
    /**
     * Nothing here resets this flag, so the first-operation event is sent at most once per
     * listener instance.
     */
    var isFirstOperatedMap = false

    init {
        googleMap.setOnCameraMoveStartedListener { reason ->
            cameraMoveStartedListener(reason)
        }
        googleMap.setOnCameraIdleListener { cameraIdleListener() }
        googleMap.setOnCameraMoveListener { cameraMoveListener() }
    }

    private fun cameraMoveStartedListener(reason: Int) {
        // Only user gestures begin tracking; camera moves made from code do not record start
        // values, so their idle callback reports nothing unless a gesture's values are pending.
        val isOperated = reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
        if (isOperated) {
            val cameraPosition = googleMap.cameraPosition
            isMapZoomed = false
            magnificationBeginDrag = cameraPosition.zoom
            locationBeginOperation = cameraPosition.target
            bearingBeginOperation = cameraPosition.bearing
        }
        if (false == isFirstOperatedMap && isOperated) {
            FirebaseAnalyticsDataCollector.operatedTimelineZoomMap(markerNum)
            isFirstOperatedMap = true
        }
    }

    private fun cameraIdleListener() {
        val cameraPosition = googleMap.cameraPosition
        if (isMapZoomed) {
            FirebaseAnalyticsDataCollector.tapped(screenID, ButtonKind.Timeline.Map.Zoom.id)
        }
        locationBeginOperation?.let {
            // Drag is sent when compareDouble does not find the latitudes equal, or finds them
            // equal but the longitudes not; the nesting sends it at most once.
            if (Utils.compareDouble(it.latitude, cameraPosition.target.latitude) == NumCompareResult.Equal) {
                if (Utils.compareDouble(it.longitude, cameraPosition.target.longitude) != NumCompareResult.Equal) {
                    FirebaseAnalyticsDataCollector.tapped(screenID, ButtonKind.Timeline.Map.Drag.id)
                }
            } else {
                FirebaseAnalyticsDataCollector.tapped(screenID, ButtonKind.Timeline.Map.Drag.id)
            }
        }
        bearingBeginOperation?.let { if (it != cameraPosition.bearing) FirebaseAnalyticsDataCollector.tapped(screenID, ButtonKind.Timeline.Map.Rotate.id) }

        // Clearing the start values, isMapZoomed included, makes the next idle report nothing
        // unless a new gesture records fresh ones.
        locationBeginOperation = null
        isMapZoomed = false
        magnificationBeginDrag = 0f
        bearingBeginOperation = null
    }

    private fun cameraMoveListener() {
        val cameraPosition = googleMap.cameraPosition
        // Runs only while a gesture's start bearing is set. It re-bases zoom and target on each
        // zoom step, so a pinch from 10 to 12 that ends at the same target reports Zoom without
        // Drag.
        if (bearingBeginOperation != null && cameraPosition.zoom != magnificationBeginDrag) {
            isMapZoomed = true
            magnificationBeginDrag = cameraPosition.zoom
            locationBeginOperation = cameraPosition.target
        }
    }
}
