/*
 * Removes the stored info for cameraID while holding delayLock, and releases the lock in finally
 * if the removal throws.
 */
package com.elsadex.xapp.repository.bleconnect

private suspend fun removeCameraInfo(cameraID: String) {
    BTEntryCameraRepository.delayLock.lock()
    try {
        BTEntryCameraRepository.execRemoveCameraInfo(cameraID)
    } finally {
        BTEntryCameraRepository.delayLock.unlock()
    }
}
