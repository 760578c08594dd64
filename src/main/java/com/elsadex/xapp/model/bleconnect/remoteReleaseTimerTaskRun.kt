/*
 * Takes the remote-release lock, pops the oldest queued shooting request, logs the remaining queue
 * size and passes the request to remoteRelease.
 */
package com.elsadex.xapp.model.bleconnect

internal suspend fun remoteReleaseTimerTaskRun() {
    BTCameraModel.duringRemoteRelease.lock()
    val info = BTCameraModel.stack.removeFirst()
    val size = BTCameraModel.stack.size
    val cameraID = info.cameraID ?: "null"
    BTCameraModel.outputLog("run", "popped stack size : $size, cameraID:$cameraID, bHold:${info.bHold}")
    BTCameraModel.remoteRelease(info)
}
