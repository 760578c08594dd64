/*
 * Links a camera id to a phone id, forming one supported pairing.
 */
package com.elsadex.xapp.model.entity

/**
 * IDデータ
 */
data class UsbSupportIdInfo(
    val cameraID: Int,
    val phoneID: Int
) {
    companion object {
        const val TABLE_NAME = "UsbSupportIdInfo"
        const val CAMERA_ID = "cameraID"
        const val PHONE_ID = "phoneID"
    }
}
