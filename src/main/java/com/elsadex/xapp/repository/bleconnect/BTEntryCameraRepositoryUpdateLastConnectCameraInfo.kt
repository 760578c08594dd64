/*
 * Records last connected camera and lens product names and firmware versions while holding
 * lastConnectCameraInfoDelayLock, not delayLock.
 */
package com.elsadex.xapp.repository.bleconnect

suspend fun updateLastConnectCameraInfo(cameraProductName: String, cameraFirmwareVersion: String, lensProductName: String, lensFirmwareVersion: String) {
    BTEntryCameraRepository.lastConnectCameraInfoDelayLock.withLock {

        BTEntryCameraRepository.execUpdateLastConnectCameraInfo(cameraProductName, cameraFirmwareVersion, lensProductName, lensFirmwareVersion)

    }
}
