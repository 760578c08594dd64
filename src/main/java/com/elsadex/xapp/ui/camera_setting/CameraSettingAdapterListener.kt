/*
 * Feeds the adapter its row count, row types and items, and receives its click callbacks, which
 * default to doing nothing.
 */
package com.elsadex.xapp.ui.camera_setting

interface CameraSettingAdapterListener {
    fun onRowClick(position: Int) {}
    val count: Int
    fun getType(index: Int): Int
    fun getItem(index: Int): CameraSettingRowItem
    fun onSwitchClick(position: Int, isOn: Boolean) {}
    fun onLinkClick(position: Int) {}
}
