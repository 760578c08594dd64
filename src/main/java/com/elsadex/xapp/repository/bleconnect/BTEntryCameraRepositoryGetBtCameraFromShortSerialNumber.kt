/*
 * Looks up a camera by short serial number while holding BTEntryCameraRepository.delayLock, and
 * writes it into the caller's ObjectRef instead of returning it.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.model.bleconnect.BTCamera
import kotlin.jvm.internal.Ref

private suspend fun getBtCameraFromShortSerialNumber(
    btCamera: Ref.ObjectRef<BTCamera>,
    shortSerialNumber: String
) {
    BTEntryCameraRepository.delayLock.lock()
    try {
        btCamera.element =
            BTEntryCameraRepository.execGetBtCameraFromShortSerialNumber(shortSerialNumber = shortSerialNumber)
    } finally {
        BTEntryCameraRepository.delayLock.unlock()
    }
}
