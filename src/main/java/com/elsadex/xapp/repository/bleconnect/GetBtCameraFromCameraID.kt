/*
 * Looks up the BTCamera for a camera ID under delayLock, blocking the caller until the result is
 * ready.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.model.bleconnect.BTCamera
import kotlinx.coroutines.runBlocking

/**
 * 本体固有IDからBTCameraを取得
 */
fun BTEntryCameraRepository.getBtCameraFromCameraID(cameraID: String): BTCamera? {
    var btCamera: BTCamera? = null
    runBlocking {
        delayLock.lock()
        try {
            btCamera = execGetBtCameraFromCameraID(cameraID)
        } finally {
            delayLock.unlock()
        }
    }
    return btCamera
}
