/*
 * Gives the adapter its rows, types and count by position and takes toggle requests; onItemClick
 * does nothing unless overridden.
 */
package com.elsadex.xapp.ui.camera_setting

interface CameraSettingLogRecAdapterListener {
    val count: Int
    fun getItem(position: Int): CameraLogRecRowItem
    fun getType(position: Int): Int
    fun onItemClick(position: Int, isCheck: Boolean) {}
}
