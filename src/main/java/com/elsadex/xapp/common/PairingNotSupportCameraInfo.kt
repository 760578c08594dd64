/*
 * Mutable pair of a camera ID string and its CameraInfo.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.model.common.CameraInfo

data class PairingNotSupportCameraInfo(
    var cameraID: String,
    var cameraInfo: CameraInfo
)
