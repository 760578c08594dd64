/*
 * Builds the USB-open error modal from string resources in the view model's context, then shows it
 * through the view model with the matching analytics event pair.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.compose.firebaseScreenAndTapEventPairForModalMap

//
//  接続設定エラー表示
//
fun showConnectionSettingError(model: AppMainViewModel) {
    val modalType = ModalType.BlackButton3
    val title = model.context.getString(com.elsadex.xapp.R.string._10_09Z_001)
    // The description is a one-element array, and only a close button label is passed.
    val description = arrayOf(model.context.getString(com.elsadex.xapp.R.string._10_09Z_002))
    val closeButton = model.context.getString(com.elsadex.xapp.R.string._10_09Z_003)
    // first throws NoSuchElementException if no pair in the collection has UsbOpenError as its
    // screen kind.
    val firebaseLogEvent = firebaseScreenAndTapEventPairForModalMap.first { (ScreenKind.UsbOpenError == it.first) }
    model.showModal(modalType, title, description, closeButton, firebaseLogEvent)
}
