/*
 * Sends the firmware version of the last connected camera as CAMERA_FW_VERSION; when no camera
 * info is stored, refresh sends nothing.
 */
package com.elsadex.xapp.common.firebase.analytics.userproperty

import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

/**
 * カメラのファームウェアバージョン
 */
object CameraFwVersion : BaseUserProperty("CAMERA_FW_VERSION", "NotRegistered") {
    override fun refresh() {
        BTEntryCameraRepository.lastConnectCameraInfo?.let {
            update(it.cameraFirmwareVersion)
        }
    }
}
