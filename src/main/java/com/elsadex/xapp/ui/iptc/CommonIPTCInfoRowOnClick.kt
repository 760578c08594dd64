/*
 * Forwards a click to the info row's handler, skipped when null.
 */
package com.elsadex.xapp.ui.iptc

internal class CommonIPTCInfoRowOnClick(private val data: IPTCInfoRowData) : () -> Unit {
    override fun invoke() {
        data.onClick?.invoke()
    }
}
