/*
 * Callable that sends its stored camera event to the camera and returns the call's result as Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ffir.CameraEventLong

internal class NotifyImportSaveCountResult(
    private val cameraEventLong: CameraEventLong
) : () -> Int {
    override fun invoke(): Int {
        return CameraConnectWrapper.setCameraEvent(cameraEventLong).toInt()
    }
}
