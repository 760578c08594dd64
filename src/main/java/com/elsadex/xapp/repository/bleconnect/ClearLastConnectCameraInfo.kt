/*
 * Clears the stored info of the last connected camera under lastConnectCameraInfoDelayLock,
 * blocking the caller until done.
 */
package com.elsadex.xapp.repository.bleconnect

import kotlinx.coroutines.runBlocking

/**
 * 最後に接続を行っていたカメラの情報をクリア
 */
fun BTEntryCameraRepository.clearLastConnectCameraInfo() {
    runBlocking {
        // This lock is separate from delayLock, so this call never waits on code that holds
        // delayLock.
        lastConnectCameraInfoDelayLock.lock()
        try {
            execClearLastConnectCameraInfo()
        } finally {
            lastConnectCameraInfoDelayLock.unlock()
        }
    }
}
