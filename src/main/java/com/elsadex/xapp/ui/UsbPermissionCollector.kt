/*
 * When the USB permission flag turns true, it checks the permission again. If it is granted, it
 * shows the wait indicator and opens USB on the Default dispatcher, or defers the open while a USB
 * import is still closing.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.repository.usb.UsbRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class UsbPermissionCollector(private val model: AppMainViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            if (model.hasPermission().not()) {
                // Without permission, the completion flag is reset and nothing opens.
                UsbRepository.bCompletePermission.value = false
                return
            }
            model.setWaitUsbIndicator()

            withContext(Dispatchers.Default) {
                if (UsbRepository.isClosingUsbImport.value) {
                    // WaitUsbCameraCloseCollector performs the deferred open once closing ends.
                    model.isWaitUsbCameraClose = true
                } else {
                    model.usbOpen()
                }
            }
        }
    }
}
