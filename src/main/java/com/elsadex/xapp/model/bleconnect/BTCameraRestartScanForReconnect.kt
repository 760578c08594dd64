package com.elsadex.xapp.model.bleconnect

/**
 * Restarts the manager's LE scan in RE_CONNECT mode and passes this camera's cameraID.
 */
internal suspend fun BTCamera.restartScanForReconnect() {
    mBtManager.startScanLeDevice(PairingMode.RE_CONNECT, cameraID)
}
