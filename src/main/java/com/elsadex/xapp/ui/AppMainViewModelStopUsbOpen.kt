/*
 * Callback object whose invoke does nothing, for callers that need a function.
 */
package com.elsadex.xapp.ui

internal object AppMainViewModelStopUsbOpen : () -> Unit {
    override fun invoke() {
    }
}
