/*
 * Callback for switch toggles in privacy setting rows.
 */
package com.elsadex.xapp.ui.configuration

interface PrivacySettingTableViewCellListener {
    /**
     * The empty default body lets implementers skip overriding it.
     */
    fun onSwitchClick(position: Int, isOn: Boolean) {}
}
