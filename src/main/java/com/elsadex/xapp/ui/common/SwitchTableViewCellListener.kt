/*
 * Receives switch toggles with the row position; the default body ignores them.
 */
package com.elsadex.xapp.ui.common

interface SwitchTableViewCellListener {
    fun onSwitchClick(
        position: Int,
        isOn: Boolean
    ) {
    }
}
