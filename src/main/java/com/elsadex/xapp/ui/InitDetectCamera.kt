/*
 * Wraps USBConnectModel to start camera detection; it pairs with exitDetectCamera.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.model.usbconnect.USBConnectModel

// カメラ検出スタート
internal fun initDetectCamera() {
    USBConnectModel.startDetectCamera()
}
