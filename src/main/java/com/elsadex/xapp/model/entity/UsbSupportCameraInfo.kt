package com.elsadex.xapp.model.entity

/**
 * カメラデータ
 */
data class UsbSupportCameraInfo(
    val id: Int = 0,
    val name: String,
    val version: String
)
