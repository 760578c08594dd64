/*
 * Sends the lens product name of the last connected camera as LENSE_PRODUCT_NAME; when no camera
 * info is stored, refresh sends nothing.
 */
package com.elsadex.xapp.common.firebase.analytics.userproperty

import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

/**
 * レンズ製品名
 */
object LensProductName : BaseUserProperty("LENSE_PRODUCT_NAME", "NotRegistered") {
    override fun refresh() {
        BTEntryCameraRepository.lastConnectCameraInfo?.let {
            update(it.lensProductName)
        }
    }
}
