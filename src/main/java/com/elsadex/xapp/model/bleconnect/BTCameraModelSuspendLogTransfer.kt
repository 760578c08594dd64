package com.elsadex.xapp.model.bleconnect

/**
 * Suspend Log Transfer
 * @param cameraID
 */
suspend fun BTCameraModel.suspendLogTransfer(cameraID: String) {
    // Only the first suspend request locks; later calls return without locking.
    if (xLogTransferSuspendLock.isLocked.not()) {
        xLogTransferSuspendLock.lock(cameraID)
    }
}
