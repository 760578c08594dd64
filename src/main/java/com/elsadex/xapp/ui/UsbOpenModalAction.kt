/*
 * Decides how to end a USB connection from a result pair, reading only the pair's second value. A
 * value of 3 shows the tether-shooting-fixed modal and then closes USB in a coroutine. If the
 * repository reports no connection, USB is closed directly. Otherwise a mode-change modal is
 * shown, and a coroutine sets connection setting 1 and then closes USB.
 */
package com.elsadex.xapp.ui

import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.compose.firebaseScreenAndTapEventPairForModalMap
import kotlinx.coroutines.launch

internal class UsbOpenModalAction(
  private val modelResult:Pair<Long,Long>,
  private val model:AppMainViewModel,
) : () -> Unit {
  override operator fun invoke() {
    // This check runs before the connection state is read, so a value of 3 shows its modal even
    // when USB is already disconnected.
    if (modelResult.second == 3L) {
      model.showModal(
        type = ModalType.BlackButton3,
        title = model.context.getString(R.string._10_09AD_001),
        messages = model.context.getString(R.string._10_09AD_002).let{ arrayOf(it) },
        buttonTitle = model.context.getString(R.string._10_09AD_003),
        firebaseScreenAndTapEventPair = firebaseScreenAndTapEventPairForModalMap
          .first { it.first == ScreenKind.UsbConnectModeTetherShootingFixed },
      )
      // Finish the USB connection.
      model.viewModelScope.launch { UsbRepository.closeUsb () }
    } else if (!UsbRepository.bConnected.value) {
      // Finish the USB connection.
      UsbRepository.closeUsb()
    } else {
      model.showModal(
        type = ModalType.BlackButton3,
        title = model.context.getString(R.string._10_09AA_001),
        messages = model.context.getString(R.string._10_09AA_002).let{ arrayOf(it) },
        buttonTitle = model.context.getString(R.string._10_09AA_003),
        firebaseScreenAndTapEventPair = firebaseScreenAndTapEventPairForModalMap
          .first { it.first == ScreenKind.UsbConnectModeChange },
      )
      model.viewModelScope.launch {
        // Called before closeUsb in the same coroutine, so the setting is sent before the
        // connection is closed.
        CameraConnectWrapper.setConnectionSetting(1L)
        // Finish the USB connection.
        UsbRepository.closeUsb()
      }
    }
  }
}
