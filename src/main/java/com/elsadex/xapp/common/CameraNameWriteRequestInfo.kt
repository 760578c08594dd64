/*
 * Request holding a target camera ID, which may be null, and the new camera name to write.
 */
package com.elsadex.xapp.common

data class CameraNameWriteRequestInfo(
    /**
     * カメラ変更対象のカメラID
     */
    var cameraID: String?,
    /**
     * 新しく変更するカメラ名を指定
     */
    var cameraName: String,
)
