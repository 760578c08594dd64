/*
 * Sets the abort flag for this camera's log transfer, then unlocks the suspend lock if it is held.
 */
package com.elsadex.xapp.model.bleconnect

internal suspend fun abortLogTransferTask(cameraID: String) {
    BTCameraModel.abortTransfer.setAbortTransfer(true, cameraID)
    if (BTCameraModel.xLogTransferSuspendLock.isLocked) {
        BTCameraModel.xLogTransferSuspendLock.unlock(cameraID)
    }
}
