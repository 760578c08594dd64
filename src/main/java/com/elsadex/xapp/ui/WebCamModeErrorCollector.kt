/*
 * When the web camera mode error flag turns true, it shows a ModalType.BlackButton3 modal with the
 * error's title, description and OK label, along with its analytics screen pair, and then resets
 * the flag. False emissions are ignored.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.R
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.compose.firebaseScreenAndTapEventPairForModalMap
import kotlinx.coroutines.flow.FlowCollector

internal class WebCamModeErrorCollector(private val model: AppMainViewModel) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            val type = ModalType.BlackButton3
            val title = model.context.getString(R.string._A10_09AB_001)
            val description = model.context.getString(R.string._A10_09AB_002)
            val okLabel = model.context.getString(R.string._A10_09AB_003)
            // first throws NoSuchElementException if no pair has UsbWebCamModeError as its screen,
            // so that entry must exist.
            val firebaseScreen = firebaseScreenAndTapEventPairForModalMap.first {
                it.first == ScreenKind.UsbWebCamModeError
            }
            model.showModal(
                type, title, arrayOf(description), okLabel, firebaseScreen
            )
            // Resetting the flag to false lets a later true emission show the modal again.
            UsbRepository.bWebCamMode.value = false
        }
    }
}
