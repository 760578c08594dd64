/*
 * Finds the BTCamera matching an advertisement's short serial and product name under delayLock,
 * blocking the caller.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.model.bleconnect.BTCamera
import kotlinx.coroutines.runBlocking

/**
 * BLE広告情報からBTCameraを取得
 */
fun BTEntryCameraRepository.getBtCameraFromAdvInfo(
    advShortSerial: String,
    advProductName: String
): BTCamera? {
    // Stays null only if the exec call returns null; an exception from it propagates instead.
    var btCamera: BTCamera? = null
    runBlocking {
        delayLock.lock()
        try {
            btCamera = execGetBtCameraFromAdvInfo(advShortSerial, advProductName)
        } finally {
            delayLock.unlock()
        }
    }
    return btCamera
}
