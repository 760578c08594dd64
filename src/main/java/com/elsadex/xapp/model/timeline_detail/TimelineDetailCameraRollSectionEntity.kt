/*
 * Carries camera-roll items and error info; errorInfo is backed by Compose state seeded from
 * _errorInfo, so writes to it notify composables that read it.
 */
package com.elsadex.xapp.model.timeline_detail

import androidx.compose.runtime.mutableStateOf

data class TimelineDetailCameraRollSectionEntity(
    var errorCode: String = "",
    var errorMessage: String = "",
    var phassets: List<CameraRollDate> = arrayListOf(),
    var _errorInfo: CameraRollStatus = CameraRollStatus.NoProceased
){
    /**
     * Seeded once at construction; later writes to errorInfo leave _errorInfo unchanged, so equals
     * and copy still see the initial value.
     */
    private val errorInfoState = mutableStateOf(_errorInfo)

    var errorInfo: CameraRollStatus
        get() = errorInfoState.value
        set(value) {
            errorInfoState.value = value
        }

}
