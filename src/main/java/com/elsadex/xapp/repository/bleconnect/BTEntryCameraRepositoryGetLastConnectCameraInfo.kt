/*
 * Loads the last-connected camera info while holding delayLock, which is released in finally even
 * on failure.
 */
package com.elsadex.xapp.repository.bleconnect

private suspend fun BTEntryCameraRepository.getLastConnectCameraInfo() {
    delayLock.lock()
    try {
        execLoadLastConnectCameraInfo()
    } finally {
        delayLock.unlock()
    }
}
