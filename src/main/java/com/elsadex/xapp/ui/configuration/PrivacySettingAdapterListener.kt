/*
 * Supplies the adapter's rows, their count and their view types.
 */
package com.elsadex.xapp.ui.configuration

interface PrivacySettingAdapterListener {
    val count: Int
    fun getItem(position: Int): PrivacySettingRowItem
    fun getType(position: Int): Int
}
