/*
 * When invoked, it closes USB if the repository reports no connection; otherwise it sets the view
 * model's flag to show image import.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.repository.usb.UsbRepository

internal class UsbOpenImportAction(
  private val model:AppMainViewModel,
) : () -> Unit {

  override operator fun invoke() {
    if (!UsbRepository.bConnected.value) {
      // Finish the USB connection.
      UsbRepository.closeUsb()
    } else {
      model.isShowImportImage = true
    }
  }
}
