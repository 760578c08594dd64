/*
 * Builds a map camera state from latitude, longitude and zoom values held in shared mutable
 * references.
 */
package com.elsadex.xapp.ui.timeline_detail

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import kotlin.jvm.internal.Ref

/**
 * The references are read on every call, so later changes to them affect later states.
 */
class TimelineDetailCameraPositionStateFactory(
    private val latitude: Ref.DoubleRef,
    private val longitude: Ref.DoubleRef,
    private val zoomLevel: Ref.FloatRef
) : Function0<CameraPositionState> {
    // Camera state centred on the given coordinates at the given zoom level
    override fun invoke(): CameraPositionState {
        // Each call returns a new state object.
        return CameraPositionState().apply { this.position =
            CameraPosition.fromLatLngZoom(
                LatLng(latitude.element, longitude.element),
                zoomLevel.element
            )
        }
    }
}
