/*
 * Refreshes firmware update state while holding delayLock, the lock saveEntryCameraInfo also
 * takes.
 */
package com.elsadex.xapp.repository.bleconnect

suspend fun updateFirmwareUpdateState() {
    BTEntryCameraRepository.delayLock.withLock {

        BTEntryCameraRepository.execUpdateFirmwareUpdateState()

    }
}
