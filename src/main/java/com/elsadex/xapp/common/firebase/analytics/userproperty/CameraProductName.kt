/*
 * Sends the product name of the last connected camera as CAMERA_PRODUCT_NAME; when no camera info
 * is stored, refresh sends nothing.
 */
package com.elsadex.xapp.common.firebase.analytics.userproperty

import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

/**
 * カメラ製品名
 */
object CameraProductName : BaseUserProperty("CAMERA_PRODUCT_NAME", "NotRegistered") {
    override fun refresh() {
        BTEntryCameraRepository.lastConnectCameraInfo?.let {
            update(it.cameraProductName)
        }
    }
}
