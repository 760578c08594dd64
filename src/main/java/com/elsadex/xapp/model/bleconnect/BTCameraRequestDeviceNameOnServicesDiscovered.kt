package com.elsadex.xapp.model.bleconnect

/**
 * After service discovery, delegates to requestDeviceNameStringSync on this camera.
 */
internal suspend fun BTCamera.requestDeviceNameOnServicesDiscovered() {
    requestDeviceNameStringSync()
}
