/*
 * Describes a supported camera's name and version; id defaults to 0.
 */
package com.elsadex.xapp.model.entity

/**
 * カメラデータ
 */
data class UsbSupportCameraInfo(
    val id: Int = 0,
    val name: String,
    val version: String
) {
    companion object {
        const val TABLE_NAME = "UsbSupportCameraInfo"
        /**
         * These column names differ from the property names id and name.
         */
        const val CAMERA_ID = "camera_id"
        const val CAMERA_NAME = "camera_name"
        const val VERSION = "version"
    }
}
