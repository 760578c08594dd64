/*
 * Collects every BTCamera of the given product name under delayLock, blocking the caller until the
 * list is ready.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.model.bleconnect.BTCamera
import kotlinx.coroutines.runBlocking

/**
 * 同じカメラ機種をすべて取得
 */
fun BTEntryCameraRepository.getBtCameraFromProductName(productName: String): List<BTCamera> {
    // Replaced by the exec call's list before the return; an exception from that call propagates
    // instead.
    var btCameras: List<BTCamera> = emptyList()
    runBlocking {
        delayLock.lock()
        try {
            btCameras = execGetBtCameraFromProductName(productName)
        } finally {
            delayLock.unlock()
        }
    }
    return btCameras
}
