/*
 * Runs the row's click handler if set; null does nothing.
 */
package com.elsadex.xapp.ui.iptc

internal class AddIPTCInfoRowOnClick(private val data: IPTCAddButtonRowData) : () -> Unit {
    override fun invoke() {
        data.onClick?.invoke()
    }
}
