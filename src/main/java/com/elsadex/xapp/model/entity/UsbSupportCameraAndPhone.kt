package com.elsadex.xapp.model.entity

/**
 * カメラとスマホの組み合わせデータ
 */
data class UsbSupportCameraAndPhone(
    val cameraInfo: UsbSupportCameraInfo,
    val phoneInfo: UsbSupportPhoneInfo,
)
