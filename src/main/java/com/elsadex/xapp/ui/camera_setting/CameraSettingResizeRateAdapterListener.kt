/*
 * Supplies resize-rate items, their count and optional click handling to the adapter.
 */
package com.elsadex.xapp.ui.camera_setting

import com.elsadex.xapp.model.entity.ResizeRateInfo

interface CameraSettingResizeRateAdapterListener {
    fun getItem(position: Int): ResizeRateInfo
    fun getCount(): Int
    fun onItemClick(position: Int) {}
}
