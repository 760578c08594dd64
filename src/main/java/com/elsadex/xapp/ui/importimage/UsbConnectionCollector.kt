/*
 * Marks the camera as disconnected when the USB connection flow reports false while the current
 * connection type is USB.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ErrorState

import kotlinx.coroutines.flow.FlowCollector

class UsbConnectionCollector(private val viewModel: ImportImageViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A false value while connected by another type is ignored. The error state set here is
        // what ErrorStateCollector handles as a disconnect.
        if (!value && CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
            viewModel.repository.errorState.value = ErrorState.ErrorCameraDisconnected
            LogUtil.log(viewModel.className, "init", "USB Disconnected")
        }
    }
}
