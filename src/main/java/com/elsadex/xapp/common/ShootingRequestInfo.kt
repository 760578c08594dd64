package com.elsadex.xapp.common

/**
 * 撮影準備要求情報
 */
data class ShootingRequestInfo(
    var cameraID: String?,  // カメラSSID
    var bHold: Boolean      // ホールド有無
)
