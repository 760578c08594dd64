/*
 * Changes a camera's AP state while holding delayLock, blocking the calling thread until the
 * change is done.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.model.bleconnect.BTCamera
import kotlinx.coroutines.runBlocking

/**
 * APの状態をチェンジする
 */
fun BTEntryCameraRepository.changeAPState(btCamera: BTCamera, bAutoTransfer: Boolean) {
    runBlocking {
        delayLock.lock()
        try {
            execChangeAPState(btCamera, bAutoTransfer)
        } finally {
            delayLock.unlock()
        }
    }
}
