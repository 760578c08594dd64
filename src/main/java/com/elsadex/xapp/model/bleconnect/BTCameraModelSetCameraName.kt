/*
 * Writes the requested camera name to the camera, then passes the result, SSID and cameraID to
 * postSetCameraName.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.CameraNameWriteRequestInfo

internal suspend fun BTCameraModel.setCameraName(
    btCamera: BTCamera,
    info: CameraNameWriteRequestInfo,
) {
    val result = btCamera.writeCameraName(info.cameraName)
    postSetCameraName(result, btCamera.SSID, btCamera.cameraID)
}
