/*
 * Starts opening USB by delegating directly to the view model's usbOpen.
 */
package com.elsadex.xapp.ui

internal suspend fun AppMainViewModel.startUsbOpenBody() {
    usbOpen()
}
