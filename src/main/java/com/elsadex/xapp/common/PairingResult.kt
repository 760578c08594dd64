/*
 * Result of registering an unregistered camera: success flag plus its ID.
 */
package com.elsadex.xapp.common

data class PairingResult(
    // 未登録カメラ登録結果
    var bResult: Boolean,
    // 未登録カメラID
    var addCameraID: String
)
