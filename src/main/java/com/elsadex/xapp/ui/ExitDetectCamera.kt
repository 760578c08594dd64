/*
 * Wraps USBConnectModel to stop camera detection; it pairs with initDetectCamera.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.model.usbconnect.USBConnectModel

// カメラ検出停止
internal fun exitDetectCamera() {
    USBConnectModel.stopDetectCamera()
}
