/*
 * Merges the USB and Bluetooth camera lists into one shared state flow that recomputes whenever
 * either source emits.
 */
package com.elsadex.xapp.repository.usb

import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

object CameraCardRepository {

    // USB-connected cameras followed by Bluetooth-registered cameras
    @OptIn(DelicateCoroutinesApi::class)
    val mCameraCardInfoList: StateFlow<List<ConnectCameraInfo>> = combine(UsbRepository.mUsbCameraInfoList, BTEntryCameraRepository.mConnectCameraInfoList) {
        // Lazily starts collecting at the first subscriber and keeps running in GlobalScope; value
        // stays empty until the first merge.
        usbCameraList, btCameraList -> usbCameraList + btCameraList}.stateIn(GlobalScope, SharingStarted.Lazily, listOf())
}
