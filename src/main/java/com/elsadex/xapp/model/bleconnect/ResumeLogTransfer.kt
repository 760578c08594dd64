/*
 * Releases the log-transfer suspend lock for this camera, if it is held.
 */
package com.elsadex.xapp.model.bleconnect

internal fun resumeLogTransfer(cameraID: String) {
    if (BTCameraModel.xLogTransferSuspendLock.isLocked) {
        BTCameraModel.xLogTransferSuspendLock.unlock(cameraID)
    }
}
