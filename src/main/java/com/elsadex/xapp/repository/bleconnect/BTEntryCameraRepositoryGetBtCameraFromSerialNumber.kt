/*
 * Looks up a camera by full serial number while holding BTEntryCameraRepository.delayLock, and
 * passes the result back through the caller's ObjectRef instead of returning it.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.model.bleconnect.BTCamera
import kotlin.jvm.internal.Ref

private suspend fun getBtCameraFromSerialNumber(
    btCamera: Ref.ObjectRef<BTCamera>,
    serialNumber: String
) {
    BTEntryCameraRepository.delayLock.lock()
    try {
        btCamera.element =
            BTEntryCameraRepository.execGetBtCameraFromSerialNumber(serialNumber = serialNumber)
    } finally {
        BTEntryCameraRepository.delayLock.unlock()
    }
}
