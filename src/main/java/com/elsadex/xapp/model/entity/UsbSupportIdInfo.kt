package com.elsadex.xapp.model.entity

/**
 * IDデータ
 */
data class UsbSupportIdInfo(
    val cameraID: Int,
    val phoneID: Int
)
