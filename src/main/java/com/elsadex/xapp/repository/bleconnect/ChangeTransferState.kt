/*
 * Changes a camera's transfer state while holding delayLock, blocking the caller until it is done.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.model.bleconnect.BTCamera
import kotlinx.coroutines.runBlocking

/**
 * 転送状態をチェンジする
 */
fun BTEntryCameraRepository.changeTransferState(btCamera: BTCamera) {
    runBlocking {
        delayLock.lock()
        try {
            execChangeTransferState(btCamera)
        } finally {
            delayLock.unlock()
        }
    }
}
