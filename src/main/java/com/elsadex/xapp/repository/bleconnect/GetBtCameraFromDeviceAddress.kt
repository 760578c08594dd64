/*
 * Looks up the BTCamera for a Bluetooth device address under delayLock, blocking the caller until
 * the result is ready.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.model.bleconnect.BTCamera
import kotlinx.coroutines.runBlocking

/**
 * デバイスアドレスからBTCameraを取得
 */
fun BTEntryCameraRepository.getBtCameraFromDeviceAddress(deviceAddress: String): BTCamera? {
    var btCamera: BTCamera? = null
    runBlocking {
        delayLock.lock()
        try {
            btCamera = execGetBtCameraFromDeviceAddress(deviceAddress)
        } finally {
            delayLock.unlock()
        }
    }
    // Read after runBlocking returns, so the assignment made inside it has completed.
    return btCamera
}
