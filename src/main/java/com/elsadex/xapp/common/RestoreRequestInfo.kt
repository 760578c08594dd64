package com.elsadex.xapp.common

/**
 * リストア要求情報
 */
data class RestoreRequestInfo(
    var cameraID: String?, // カメラSSID
    var restoreDisplayName: String?, // リストア画面表示用のカメラ表示名
    var type: RestoreRequestType // リストア要求種別
)
