package com.elsadex.xapp.common

/**
 * 切断理由設定情報
 */
data class SetDisconnectedReasonInfo(
    var cameraID: String,           // カメラSSID
    var disConnectedReason: DisConnectedReason // 切断理由
)
