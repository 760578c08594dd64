/*
 * Finishes a deferred USB open when the watched flag turns false, provided USB and storage
 * permissions are held, USB is connected and an open was deferred. The open then runs on the
 * Default dispatcher.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.repository.usb.UsbRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class WaitUsbCameraCloseCollector(private val model: AppMainViewModel) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value.not() && model.hasPermission() && model.checkStoragePermission() && UsbRepository.bConnected.value && model.isWaitUsbCameraClose) {
            // USBカメラのクローズ待ちだった場合は改めてUSBを開く
            withContext(Dispatchers.Default) {
                model.usbOpen()
            }
            // The flag is cleared only after the open returns, so later false emissions do not
            // open again.
            model.isWaitUsbCameraClose = false
        }
    }
}
