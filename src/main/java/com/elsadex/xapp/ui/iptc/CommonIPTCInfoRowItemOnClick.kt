/*
 * Runs the info row item's click handler, skipped when null.
 */
package com.elsadex.xapp.ui.iptc

internal class CommonIPTCInfoRowItemOnClick(private val data: IPTCInfoRowData) : () -> Unit {
    override fun invoke() {
        data.onClick?.invoke()
    }
}
