/*
 * Clears one camera's connection state under delayLock, then refreshes the location service's
 * connected-camera count.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.model.location.LocationService
import kotlinx.coroutines.runBlocking

/**
 * 指定したIDのカメラの接続状態をクリア
 */
fun BTEntryCameraRepository.disconnectCameraInfo(cameraID: String) {
    runBlocking {
        delayLock.lock()
        try {
            execDisconnectCameraInfo(cameraID)
        } finally {
            delayLock.unlock()
        }
        // Runs after the lock is released, and is skipped if the exec call throws.
        LocationService.changeConnectedCameraCount()
    }
}
