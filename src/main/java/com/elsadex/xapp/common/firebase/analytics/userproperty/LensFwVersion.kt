/*
 * Sends the lens firmware version of the last connected camera as LENSE_FW_VERSION; when no camera
 * info is stored, refresh sends nothing.
 */
package com.elsadex.xapp.common.firebase.analytics.userproperty

import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

/**
 * レンズのファームウェア
 */
object LensFwVersion : BaseUserProperty("LENSE_FW_VERSION", "NotRegistered") {
    override fun refresh() {
        BTEntryCameraRepository.lastConnectCameraInfo?.let {
            update(it.lensFirmwareVersion)
        }
    }
}
